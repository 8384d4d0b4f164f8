package com.dalmetra.com.player.mediasource;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import j.a.b.a.j1.d0;

public interface PlayableSource extends d0 {
    boolean canKeepSource(PlayQueueItem item, boolean windowMoved);
    boolean isSourceFor(PlayQueueItem item);
}
