/*
 * Declares what a playback host provides: adding queue items, seeking with a boolean result,
 * creating and releasing MediaSources for items and requests, start and stop, and video size
 * reports.
 */
package com.dalmetra.com.player.playback;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.player.playqueue.PlayQueueItem;

import com.google.android.exoplayer2.source.MediaSource;

public interface PlaybackHost {
   public void addSource(PlayQueueItem source);
    public boolean seekTo(long position);
    public void releaseSource(MediaSource source);
    MediaSource createSource(PlayQueueItem source, MediaRequest mediaRequest);
    public void start();
    public void stop();
    public void onVideoSizeChanged(MediaRequest mediaRequest, int width, int height);
}
