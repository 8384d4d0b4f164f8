/*
 * Collects free-text feedback with a category chosen from a radio group and sends it through
 * ApiClient.adsService.sendComment along with the app's language string. The send is
 * fire-and-forget: the dialog closes as soon as the request is subscribed, and any reply is
 * dropped.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalmetra.com.R;
import com.dalmetra.com.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentDialog extends BaseDialog {

    private Activity hostActivity;
    private ImageView closeButton;
    private LinearLayout skipButton;
    private LinearLayout confirmButton;
    private EditText editText;
    private RadioGroup radioGroup;

    public CommentDialog(Activity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    void setupViews() {

        closeButton = findViewById(R.id.btnCancel);
        skipButton = findViewById(R.id.btnRate);
        confirmButton = findViewById(R.id.btnConfirm);
        editText = findViewById(R.id.editText);
        radioGroup = findViewById(R.id.radioGroup);

        skipButton.setOnClickListener(view -> CommentDialog.this.dismiss());
        confirmButton.setOnClickListener(view -> {
            // The category stays 0 when no radio button is checked or the checked id matches none
            // of the cases; for example, choosing radioProblem sends 2.
            int type = 0;
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radioComment:
                    type = 1;
                    break;
                case R.id.radioProblem:
                    type = 2;
                    break;
                case R.id.radioCopyright:
                    type = 3;
                    break;
            }
            // With an empty text box the click does nothing and the dialog stays open; text of
            // only spaces is still sent.
            if (editText.getText().toString().length() <= 0) return;
            // The request runs on the io scheduler and is observed on the main thread, but the
            // success callback is empty and errors are only printed, so the user sees no result.
            ApiClient.adsService.sendComment(hostActivity.getString(R.string.lang), type, editText.getText().toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> { }, Throwable::printStackTrace);
            CommentDialog.this.dismiss();
        });
        closeButton.setOnClickListener(view -> CommentDialog.this.dismiss());
    }
}
