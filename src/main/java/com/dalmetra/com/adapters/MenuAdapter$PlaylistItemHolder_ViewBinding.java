/*
 * Fills the single text field of a MenuAdapter row holder by looking up its id in the inflated
 * row, and unbind later sets that field and the target reference to null.
 */
package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class MenuAdapter$PlaylistItemHolder_ViewBinding implements Unbinder {
  private MenuAdapter.PlaylistItemHolder target;

  public MenuAdapter$PlaylistItemHolder_ViewBinding(MenuAdapter.PlaylistItemHolder target,
      View source) {
    this.target = target;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    target.text = null;
    target = null;
  }
}
