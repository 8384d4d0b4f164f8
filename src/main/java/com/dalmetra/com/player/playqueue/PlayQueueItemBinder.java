package com.dalmetra.com.player.playqueue;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.dalmetra.com.util.TimeFormatter;

/** Fills a queue row and hands its taps, long presses and drags to the listener. */
public class PlayQueueItemBinder {

    public interface PlayQueueAdapterListener {
        void onItemSelected(PlayQueueItem item, View view);

        void onItemHeld(PlayQueueItem item, View view);

        void onStartDrag(PlayQueueEvent event);
    }

    private PlayQueueAdapterListener listener;

    void setListener(PlayQueueAdapterListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    void bind(PlayQueueEvent holder, PlayQueueItem item, boolean playing) {
        holder.title.setText(item.getTitle());
        holder.artist.setText(item.getArtist());
        holder.duration.setText(item.getDuration() > 0 ? TimeFormatter.format((int) item.getDuration()) : "");
        holder.itemView.setSelected(playing);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(item, v);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemHeld(item, v);
            return true;
        });
        holder.handle.setOnTouchListener((v, event) -> {
            if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) listener.onStartDrag(holder);
            return false;
        });
    }
}
