package com.dalmetra.com.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class InfoItemsFragment_ViewBinding implements Unbinder {
  public InfoItemsFragment_ViewBinding(InfoItemsFragment target, View source) {
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.noResultLayout, "field 'noResultLayout'", RelativeLayout.class);
    target.loaderLayout = Utils.findRequiredViewAsType(source, R.id.loaderLayout, "field 'loaderLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
