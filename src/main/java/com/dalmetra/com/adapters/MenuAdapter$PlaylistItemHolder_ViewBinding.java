package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class MenuAdapter$PlaylistItemHolder_ViewBinding implements Unbinder {
  public MenuAdapter$PlaylistItemHolder_ViewBinding(MenuAdapter.PlaylistItemHolder target,
      View source) {
    target.text = Utils.c(source, R.id.text, "field 'text'", TextView.class);
  }
}
