/*
 * Adds to MediaSource two checks that relate a source to a play-queue item: ownership and
 * keepability.
 */
package com.dalmetra.com.player.mediasource;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import com.google.android.exoplayer2.source.MediaSource;

public interface PlayableSource extends MediaSource {
    boolean canKeepSource(PlayQueueItem item, boolean windowMoved);
    boolean isSourceFor(PlayQueueItem item);
}
