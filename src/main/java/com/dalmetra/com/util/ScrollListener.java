package com.dalmetra.com.util;

import androidx.recyclerview.widget.RecyclerView;

/** Tells when a list has been scrolled to its last item. */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onScrolledToEnd(RecyclerView v);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onScrolledToEnd(recyclerView);
        }
    }
}
