package com.dalmetra.com.player.playqueue;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.R;
import com.dalmetra.com.player.queue.PlayQueue;

/** Shows the play queue and follows its changes. */
public class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueEvent> implements PlayQueue.Listener {
    private final PlayQueue playQueue;
    private final PlayQueueItemBinder binder = new PlayQueueItemBinder();

    public PlayQueueAdapter(PlayQueue playQueue) {
        this.playQueue = playQueue;
        playQueue.addListener(this);
    }

    public void setSelectedListener(PlayQueueItemBinder.PlayQueueAdapterListener listener) {
        binder.setListener(listener);
    }

    public void unsetSelectedListener() {
        binder.setListener(null);
    }

    @Override
    public PlayQueueEvent onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayQueueEvent(LayoutInflater.from(parent.getContext()).inflate(R.layout.play_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayQueueEvent holder, int position) {
        binder.bind(holder, playQueue.getItem(position), position == playQueue.getIndex());
    }

    @Override
    public int getItemCount() {
        return playQueue.size();
    }

    @Override
    public void onAppended(int from, int count) {
        notifyItemRangeInserted(from, count);
    }

    @Override
    public void onRemoved(int index) {
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, playQueue.size());
    }

    @Override
    public void onMoved(int from, int to) {
        notifyItemMoved(from, to);
        notifyItemRangeChanged(0, playQueue.size());
    }

    @Override
    public void onSelected(int index) {
        notifyDataSetChanged();
    }
}
