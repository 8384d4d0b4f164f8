/*
 * Fills the DownloadMenuItemListDialogFragment's view fields from the inflated layout when
 * ButterKnife binds that fragment.
 */
package com.dalmetra.com.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class DownloadMenuItemListDialogFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing or the view has another type; the quoted field name
   * only goes into that error message. The fields are package-private so this class, in the same
   * package, can assign them.
   */
  public DownloadMenuItemListDialogFragment_ViewBinding(DownloadMenuItemListDialogFragment target, View source) {
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", LinearLayout.class);
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", LinearLayout.class);
    target.btn_try_again = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'btn_try_again'", LinearLayout.class);
    target.btn_remove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'btn_remove'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is not kept, so there is nothing to clear.
  }
}
