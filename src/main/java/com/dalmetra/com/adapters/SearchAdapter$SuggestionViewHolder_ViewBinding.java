/*
 * Binds a SuggestionViewHolder's queryView to the required txt_query TextView in its row; the
 * lookup fails if that view is missing or is not a TextView.
 */
package com.dalmetra.com.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalmetra.com.R;

public class SearchAdapter$SuggestionViewHolder_ViewBinding implements Unbinder {
  public SearchAdapter$SuggestionViewHolder_ViewBinding(SearchAdapter.SuggestionViewHolder target, View source) {
    target.queryView = Utils.findRequiredViewAsType(source, R.id.txt_query, "field 'queryView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
