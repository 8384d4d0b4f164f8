/*
 * Fills the five view fields of a DownloadViewHolder by looking up each id in the inflated row;
 * ButterKnife.bind in the holder's constructor reaches this class by its name.
 */
package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class DownloadAdapter$DownloadViewHolder_ViewBinding implements Unbinder {
  public DownloadAdapter$DownloadViewHolder_ViewBinding(DownloadAdapter.DownloadViewHolder target,
      View source) {
    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // only labels that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", ProgressBar.class);
  }

  /**
   * Releases nothing, so the holder keeps its view references.
   */
  @Override
  public void unbind() {
  }
}
