package com.dalmetra.com.player.mediasource;

import android.os.Handler;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import j.a.b.a.j1.b0;
import j.a.b.a.j1.c0;
import j.a.b.a.j1.d0;
import j.a.b.a.j1.e0;
import j.a.b.a.m1.h0;

import java.io.IOException;

public class ExpiringMediaSource implements PlayableSource {
    private final d0 delegate;
    private final PlayQueueItem track;
    private final long expiresAt;

    public ExpiringMediaSource(d0 delegate, PlayQueueItem track, long expiresAt) {
        this.delegate = delegate;
        this.track = track;
        this.expiresAt = expiresAt;
    }

    @Override
    public void a(d0.b caller, h0 mediaTransferListener) {
        delegate.a(caller, mediaTransferListener);

    }

    @Override
    public void a() throws IOException {
        delegate.a();
    }

    @Override
    public b0 a(d0.a id, j.a.b.a.m1.e allocator, long startPositionUs) {
        return delegate.a(id, allocator, startPositionUs);
    }

    @Override
    public void a(b0 mediaPeriod) {
        delegate.a(mediaPeriod);
    }

    @Override
    public void a(d0.b caller) {
        delegate.a(caller);
    }

    @Override
    public void a(Handler handler, e0 eventListener) {
        delegate.a(handler, eventListener);
    }

    @Override
    public void a(e0 eventListener) {
        delegate.a(eventListener);
    }

    @Override
    public Object q() {
        return c0.a(this);
    }

    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        return item != track || (windowMoved && hasExpired());
    }

    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return track == item;
    }

    private boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
