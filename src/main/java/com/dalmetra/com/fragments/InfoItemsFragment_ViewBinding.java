package com.dalmetra.com.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

/**
 * Looks up the fragment's views in source; each lookup throws when the id is missing or names a
 * view of another type.
 */
public class InfoItemsFragment_ViewBinding implements Unbinder {
  private InfoItemsFragment target;

  public InfoItemsFragment_ViewBinding(InfoItemsFragment target, View source) {
    this.target = target;
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.noResultLayout, "field 'noResultLayout'", RelativeLayout.class);
    target.loaderLayout = Utils.findRequiredViewAsType(source, R.id.loaderLayout, "field 'loaderLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InfoItemsFragment target = this.target;
    // Unbinding twice throws; otherwise the fields are nulled so the fragment keeps no views after
    // its view is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noResultLayout = null;
    target.loaderLayout = null;
    target.recyclerView = null;
  }
}
