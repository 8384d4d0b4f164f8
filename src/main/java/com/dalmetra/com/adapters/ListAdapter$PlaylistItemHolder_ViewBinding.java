package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class ListAdapter$PlaylistItemHolder_ViewBinding implements Unbinder {
  public ListAdapter$PlaylistItemHolder_ViewBinding(ListAdapter.PlaylistItemHolder target,
      View source) {
    target.text = Utils.c(source, R.id.text, "field 'text'", TextView.class);
    target.img = Utils.c(source, R.id.img, "field 'img'", ImageView.class);
  }
}
