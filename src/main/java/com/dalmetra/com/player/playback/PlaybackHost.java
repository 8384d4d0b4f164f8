package com.dalmetra.com.player.playback;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.player.playqueue.PlayQueueItem;

import j.a.b.a.j1.d0;

public interface PlaybackHost {
   public void addSource(PlayQueueItem source);
    public boolean seekTo(long position);
    public void releaseSource(d0 source);
    d0 createSource(PlayQueueItem source, MediaRequest mediaRequest);
    public void start();
    public void stop();
    public void onVideoSizeChanged(MediaRequest mediaRequest, int width, int height);
}
