/*
 * Connects PurchaseDialog's view fields to the views in its layout and, on unbind, clears them
 * again. The constructor looks up all sixteen fields by id, and unbind nulls the same sixteen
 * once, after which the binding is spent.
 */
package com.dalmetra.com.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class PurchaseDialog_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the dialog; null means unbind has already run.
   */
  private PurchaseDialog target;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws, which the dialog's
   * show catches and prints instead of showing.
   */
  public PurchaseDialog_ViewBinding(PurchaseDialog target, View source) {
    this.target = target;

    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", ImageView.class);
    target.btn_weekly = Utils.findRequiredViewAsType(source, R.id.btn_weekly, "field 'btn_weekly'", LinearLayout.class);
    target.btn_weekly_text = Utils.findRequiredViewAsType(source, R.id.btn_weekly_text, "field 'btn_weekly_text'", LinearLayout.class);
    target.btn_weekly_loader = Utils.findRequiredViewAsType(source, R.id.btn_weekly_loader, "field 'btn_weekly_loader'", ProgressBar.class);
    target.btn_weekly_text_subscribed = Utils.findRequiredViewAsType(source, R.id.btn_weekly_text_subscribed, "field 'btn_weekly_text_subscribed'", LinearLayout.class);
    target.btn_weekly_text_price = Utils.findRequiredViewAsType(source, R.id.btn_weekly_text_price, "field 'btn_weekly_text_price'", TextView.class);
    target.btn_monthly = Utils.findRequiredViewAsType(source, R.id.btn_monthly, "field 'btn_monthly'", LinearLayout.class);
    target.btn_monthly_text = Utils.findRequiredViewAsType(source, R.id.btn_monthly_text, "field 'btn_monthly_text'", LinearLayout.class);
    target.btn_monthly_loader = Utils.findRequiredViewAsType(source, R.id.btn_monthly_loader, "field 'btn_monthly_loader'", ProgressBar.class);
    target.btn_monthly_text_subscribed = Utils.findRequiredViewAsType(source, R.id.btn_monthly_text_subscribed, "field 'btn_monthly_text_subscribed'", LinearLayout.class);
    target.btn_monthly_text_price = Utils.findRequiredViewAsType(source, R.id.btn_monthly_text_price, "field 'btn_monthly_text_price'", TextView.class);
    target.btn_one_time = Utils.findRequiredViewAsType(source, R.id.btn_one_time, "field 'btn_one_time'", LinearLayout.class);
    target.btn_one_time_text = Utils.findRequiredViewAsType(source, R.id.btn_one_time_text, "field 'btn_one_time_text'", LinearLayout.class);
    target.btn_one_time_loader = Utils.findRequiredViewAsType(source, R.id.btn_one_time_loader, "field 'btn_one_time_loader'", ProgressBar.class);
    target.btn_one_time_text_purchased = Utils.findRequiredViewAsType(source, R.id.btn_one_time_text_purchased, "field 'btn_one_time_text_purchased'", LinearLayout.class);
    target.btn_one_time_text_price = Utils.findRequiredViewAsType(source, R.id.btn_one_time_text_price, "field 'btn_one_time_text_price'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseDialog target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the dialog even
    // while the fields below are being nulled.
    this.target = null;

    // After this the dialog's view fields are all null, so calling any of its update methods
    // afterwards would throw.
    target.btn_cancel = null;
    target.btn_weekly = null;
    target.btn_weekly_text = null;
    target.btn_weekly_loader = null;
    target.btn_weekly_text_subscribed = null;
    target.btn_weekly_text_price = null;
    target.btn_monthly = null;
    target.btn_monthly_text = null;
    target.btn_monthly_loader = null;
    target.btn_monthly_text_subscribed = null;
    target.btn_monthly_text_price = null;
    target.btn_one_time = null;
    target.btn_one_time_text = null;
    target.btn_one_time_loader = null;
    target.btn_one_time_text_purchased = null;
    target.btn_one_time_text_price = null;
  }
}
