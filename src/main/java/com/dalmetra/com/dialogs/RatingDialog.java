/*
 * Asks for a star rating with a title and message, and passes a whole number from 1 to 5 to
 * RatingListener.onRated when confirmed. Title and message are set through the chained setters
 * before show, since setupViews reads them then.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetra.com.R;
import com.willy.ratingbar.ScaleRatingBar;

public class RatingDialog extends BaseDialog {

    private String title;
    private String content;
    private RatingListener listener;
    private Activity hostActivity;
    private ImageView closeButton;
    private LinearLayout confirmButton;
    private LinearLayout rateButton;
    private TextView titleView;
    private TextView contentView;
    private ScaleRatingBar ratingBar;

    public RatingDialog(Activity activity, RatingListener ratingListener) {
        super(activity);
        this.hostActivity = activity;
        this.listener = ratingListener;
    }

    public RatingDialog setMessage(String content) {
        this.content = content;
        return this;
    }

    public RatingDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_rating_bar;
    }

    @Override
    void setupViews() {

        closeButton = findViewById(R.id.btnCancel);
        rateButton = findViewById(R.id.btnRate);
        confirmButton = findViewById(R.id.btnConfirm);
        titleView = findViewById(R.id.txtTitle);
        contentView = findViewById(R.id.txtContent);
        ratingBar = findViewById(R.id.ratingBar);

        titleView.setText(title);

        this.contentView.setText(this.content);

        // The negative button and close icon both dismiss without calling the listener.
        rateButton.setOnClickListener(view -> RatingDialog.this.dismiss());
        confirmButton.setOnClickListener(view -> {
            // The bar's value is rounded to the nearest whole star, so 3.5 becomes 4 and 0.4
            // becomes 0; anything outside 1 to 5 leaves the dialog open and the listener uncalled.
            int rate = Math.round(ratingBar.getRating());
            if (rate < 1 || rate > 5) return;
            listener.onRated(rate);
            dismiss();
        });
        closeButton.setOnClickListener(view -> RatingDialog.this.dismiss());
    }

    public interface RatingListener {
        void onRated(int rate);

    }
}
