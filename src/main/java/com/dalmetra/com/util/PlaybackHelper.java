package com.dalmetra.com.util;

import android.content.Context;
import android.content.Intent;

import com.dalmetra.com.player.BackgroundPlayer;
import com.dalmetra.com.player.queue.PlayQueue;

import java.util.HashMap;
import java.util.Map;

/** Starts the background player with a queue, or appends a queue to the one playing. */
public final class PlaybackHelper {
    public static final String EXTRA_QUEUE = "play_queue";
    public static final String EXTRA_APPEND = "append";
    public static final String EXTRA_SELECT = "select_on_append";

    // queues on their way to the service, by the key the intent carries
    private static final Map<String, PlayQueue> pending = new HashMap<>();

    // resumePlayback: the app keeps no saved positions, every queue starts at its own start position
    public static void play(Context context, PlayQueue queue, boolean resumePlayback) {
        context.startService(intent(context, queue));
    }

    public static void enqueue(Context context, PlayQueue queue, boolean selectOnAppend, boolean resumePlayback) {
        context.startService(intent(context, queue).putExtra(EXTRA_APPEND, true)
                .putExtra(EXTRA_SELECT, selectOnAppend));
    }

    public static synchronized PlayQueue takeQueue(Intent intent) {
        return intent == null ? null : pending.remove(intent.getStringExtra(EXTRA_QUEUE));
    }

    private static synchronized Intent intent(Context context, PlayQueue queue) {
        String key = Integer.toHexString(System.identityHashCode(queue)) + System.nanoTime();
        pending.put(key, queue);
        return new Intent(context, BackgroundPlayer.class).putExtra(EXTRA_QUEUE, key);
    }
}
