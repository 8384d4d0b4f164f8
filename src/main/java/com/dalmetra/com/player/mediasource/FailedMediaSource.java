package com.dalmetra.com.player.mediasource;

import android.util.Log;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import j.a.b.a.j1.b0;
import j.a.b.a.j1.d0;
import j.a.b.a.j1.o_2;
import j.a.b.a.m1.h0;

import java.io.IOException;

public class FailedMediaSource extends o_2 implements PlayableSource {

    private final String tag = "FailedMediaSource@" + Integer.toHexString(hashCode());

    private final SourceException cause;
    private final PlayQueueItem track;
    private final long expiresAt;

    public FailedMediaSource(PlayQueueItem track, SourceException cause) {
        this.track = track;
        this.cause = cause;
        // we want this source to stick around forever
        this.expiresAt = Long.MAX_VALUE;
    }

    public static final class MessageSourceException extends SourceException {
        public MessageSourceException(String message) {
            super(message);
        }
    }

    public static final class WrappedSourceException extends SourceException {
        public WrappedSourceException(Throwable cause) {
            super(cause);
        }
    }

    public static class SourceException extends Exception {
        SourceException(String message) {
            super(message);
        }

        SourceException(Throwable cause) {
            super(cause);
        }
    }

    @Override
    public void a() throws IOException {
        throw new IOException(cause);
    }

    @Override
    public b0 a(d0.a id, j.a.b.a.m1.e allocator, long startPositionUs) {
        return null;
    }

    @Override
    public void a(b0 mediaPeriod) {

    }

    @Override
    protected void a(h0 mediaTransferListener) {
        Log.e(tag, "Loading failed source: ", cause);
    }

    @Override
    protected void b() {

    }

    private boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        return item != track || hasExpired();
    }

    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return track == item;
    }
}
