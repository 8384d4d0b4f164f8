/*
 * Fills the text and image fields of a ListAdapter row holder by looking up each id in the
 * inflated row, and unbind later clears them.
 */
package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class ListAdapter$PlaylistItemHolder_ViewBinding implements Unbinder {
  private ListAdapter.PlaylistItemHolder target;

  public ListAdapter$PlaylistItemHolder_ViewBinding(ListAdapter.PlaylistItemHolder target,
      View source) {
    this.target = target;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  /**
   * Nulls both views and the target, so the holder no longer holds the row's views after
   * unbinding.
   */
  @Override
  public void unbind() {
    target.text = null;
    target.img = null;
    target = null;
  }
}
