/*
 * Edits a name in a text box prefilled from setInitialText and passes the result to
 * RenameListener.onRenamed on confirm. The initial text is read only when show runs setupViews.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmetra.com.R;

public class RenameDialog extends BaseDialog {

    /**
     * Read once in setupViews; later edits in the box do not update it.
     */
    public String text;
    private RenameListener listener;
    private Activity hostActivity;
    private ImageView closeButton;
    private LinearLayout skipButton;
    private LinearLayout confirmButton;
    private EditText editText;

    public RenameDialog(Activity activity, RenameListener renameListener) {
        super(activity);
        this.hostActivity = activity;
        this.listener = renameListener;
    }

    public RenameDialog setInitialText(String text) {
        this.text = text;
        return this;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_rename;
    }

    @Override
    void setupViews() {

        closeButton = findViewById(R.id.btnCancel);
        skipButton = findViewById(R.id.btnRate);
        confirmButton = findViewById(R.id.btnConfirm);
        editText = findViewById(R.id.editText);
        // A null initial text leaves the box empty.
        editText.setText(text);

        skipButton.setOnClickListener(view -> RenameDialog.this.dismiss());
        confirmButton.setOnClickListener(view -> {
            // An empty box ignores the click and keeps the dialog open; text of only spaces is
            // accepted. The listener is called before the dialog dismisses.
            if (editText.getText().toString().length() > 0) {
                listener.onRenamed(editText.getText().toString());
                dismiss();
            }
        });
        closeButton.setOnClickListener(view -> RenameDialog.this.dismiss());
    }

    public interface RenameListener {
        void onRenamed(String text);

    }
}
