/*
 * Binds a SearchViewHolder's fields to views found by id in its row layout, in the ButterKnife
 * binding style. The five required lookups fail if the layout lacks the id or the view has another
 * type. The three button lookups are optional and leave the field null when absent, which is how
 * the holder tells the button layout from the plain one.
 */
package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class SearchAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  public SearchAdapter$SearchViewHolder_ViewBinding(SearchAdapter.SearchViewHolder target, View source) {
    target.imageView = Utils.findRequiredViewAsType(source, R.id.itemThumbnailView, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.itemVideoTitleView, "field 'titleView'", TextView.class);
    target.detailsView = Utils.findRequiredViewAsType(source, R.id.itemAdditionalDetails, "field 'detailsView'", TextView.class);
    target.itemDurationView = Utils.findRequiredViewAsType(source, R.id.itemDurationView, "field 'itemDurationView'", TextView.class);
    target.itemHandle = Utils.findRequiredViewAsType(source, R.id.itemHandle, "field 'itemHandle'", ImageView.class);
    target.btnMusic = Utils.findOptionalViewAsType(source, R.id.btn_music, "field 'btnMusic'", LinearLayout.class);
    target.btnPlay = Utils.findOptionalViewAsType(source, R.id.btn_play, "field 'btnPlay'", LinearLayout.class);
    target.btnVideo = Utils.findOptionalViewAsType(source, R.id.btn_video, "field 'btnVideo'", LinearLayout.class);
  }

  /**
   * Nothing is released here; the bound fields keep their views for the holder's lifetime.
   */
  @Override
  public void unbind() {
  }
}
