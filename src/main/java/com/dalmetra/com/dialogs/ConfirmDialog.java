/*
 * Shows a title, a message, an optional remote image and up to three controls, and calls
 * ConfirmListener.onConfirm when the confirm button is pressed. The chained setters only store
 * values; setupViews applies them when show is called, so they must be set before show. Whether
 * the dialog can be closed without confirming depends on showRate, and dismissOnConfirm only
 * matters when showRate is false.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetra.com.R;
import com.dalmetra.com.util.GlideUtils;

public class ConfirmDialog extends BaseDialog {

    private String title;
    private String content;
    private String confirmText;
    private String rateText;
    /**
     * Default true: the negative button and close icon dismiss, and touching outside cancels.
     */
    private boolean showRate = true;
    /**
     * Read only when showRate is false; it decides whether confirming also closes the dialog.
     */
    private boolean dismissOnConfirm = false;
    private ConfirmListener listener;
    private Activity hostActivity;
    private String imageUrl = null;
    private ImageView closeButton;
    private LinearLayout confirmButton;
    private LinearLayout rateButton;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    public ConfirmDialog(Activity activity, ConfirmListener confirmListener) {
        super(activity);
        this.hostActivity = activity;
        this.listener = confirmListener;
    }

    public ConfirmDialog setMessage(String content) {
        this.content = content;
        return this;
    }

    /**
     * Inverted on purpose: setPersistent(true) leaves dismissOnConfirm false, so confirming keeps
     * the dialog open.
     */
    public ConfirmDialog setPersistent(boolean persistent) {
        this.dismissOnConfirm = !persistent;
        return this;
    }

    public ConfirmDialog setNegativeText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public ConfirmDialog setPositiveText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setShowNegative(boolean showRate) {
        this.showRate = showRate;
        return this;
    }

    public ConfirmDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    void setupViews() {

        closeButton = (ImageView) findViewById(R.id.btnCancel);
        confirmButton = (LinearLayout) findViewById(R.id.btnConfirm);
        titleView = (TextView) findViewById(R.id.txtTitle);
        contentView = (TextView) findViewById(R.id.txtContent);
        rateButton = (LinearLayout) findViewById(R.id.btnRate);
        imageView = (ImageView) findViewById(R.id.img);

        titleView.setText(title);

        this.contentView.setText(this.content);

        // When the negative option is off, the close icon is swapped for an info icon and gets no
        // click listener, the negative button stays in the layout but invisible, and back-press
        // and outside touches are ignored.
        if (this.showRate) {
            rateButton.setOnClickListener(view -> ConfirmDialog.this.dismiss());
            closeButton.setOnClickListener(view -> this.dismiss());
            setCanceledOnTouchOutside(true);
        } else {
            closeButton.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
            rateButton.setVisibility(View.INVISIBLE);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }

        // Relies on the first child of the negative button being a TextView; with a different
        // layout the cast throws inside setupViews and show prints the error instead of showing.
        if (this.rateText != null) {
            ((TextView) rateButton.getChildAt(0)).setText(this.rateText);
        }

        // The confirm button's label is expected at child index 1, not 0 as for the negative
        // button.
        if (this.confirmText != null) {
            ((TextView) confirmButton.getChildAt(1)).setText(this.confirmText);
        }

        // A null or empty URL hides the image. A Glide setup error is caught and also hides it,
        // while a failed load shows the dummy thumbnail through error().
        if (this.imageUrl != null && imageUrl.length() > 0) {
            try {
                GlideUtils.with(this.hostActivity)
                        .load(this.imageUrl)
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.dummy_thumbnail)
                        .error(R.drawable.dummy_thumbnail).into(imageView);
                this.imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                this.imageView.setVisibility(View.GONE);
            }
        } else {
            this.imageView.setVisibility(View.GONE);
        }

        this.confirmButton.setOnClickListener(view -> {
            // The listener runs before any dismissal, so it may still touch the dialog. With
            // showRate true the dialog always closes; with showRate false it closes only after
            // setPersistent(false).
            listener.onConfirm();
            if (this.showRate) {
                ConfirmDialog.this.dismiss();
            } else if (this.dismissOnConfirm) {
                ConfirmDialog.this.dismiss();
            }

        });

    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
