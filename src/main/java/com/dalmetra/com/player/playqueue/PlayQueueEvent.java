package com.dalmetra.com.player.playqueue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.R;

/** A queue row: title, artist, duration and the drag handle. */
public class PlayQueueEvent extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView artist;
    final TextView duration;
    final ImageView handle;

    public PlayQueueEvent(View view) {
        super(view);
        title = view.findViewById(R.id.queue_item_title);
        artist = view.findViewById(R.id.queue_item_artist);
        duration = view.findViewById(R.id.queue_item_duration);
        handle = view.findViewById(R.id.queue_item_handle);
    }
}
