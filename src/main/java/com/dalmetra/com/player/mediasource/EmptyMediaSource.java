package com.dalmetra.com.player.mediasource;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import j.a.b.a.j1.d0;
import j.a.b.a.j1.o_2;
import j.a.b.a.m1.h0;

public class EmptyMediaSource extends o_2 implements PlayableSource {

    @Override
    public void a() {

    }

    @Override
    public j.a.b.a.j1.b0 a(d0.a id, j.a.b.a.m1.e allocator, long startPositionUs) {
        return null;
    }

    @Override
    public void a(j.a.b.a.j1.b0 mediaPeriod) {

    }

    @Override
    protected void a(h0 mediaTransferListener) {

    }

    @Override
    protected void b() {

    }

    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return false;
    }

    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        return true;
    }
}
