/*
 * Provides the shared shell for the app's custom dialogs: the constructor builds a title-less,
 * transparent-background window with dimming behind it and inflates the layout each subclass names
 * through getLayoutId. Subclasses find their views and wire listeners in setupViews, which runs on
 * each call to show.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The window feature has to be requested before setContentView below, because the platform
        // rejects feature requests once content is added.
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This runs inside the base constructor, before any subclass field initialiser or
        // constructor body, so an override of getLayoutId must not read subclass fields.
        setContentView(getLayoutId());
        getWindow().addFlags(2);
        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
        lp2.dimAmount = 0.9f;
        getWindow().setAttributes(lp2);
    }

    @Override
    public void show() {
        // Views are set up on every show, so anything set on a subclass before show is picked up.
        // If setupViews throws, the exception is printed and the dialog is not shown.
        try {
            setupViews();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    abstract int getLayoutId();

    abstract void setupViews();
}
