/*
 * Stands in for a queue item whose source could not be built, holding the SourceException that
 * caused it. Preparing it logs the cause, and each refresh-error check rethrows the cause wrapped
 * in an IOException. It plays nothing and reports MediaItem.EMPTY.
 */
package com.dalmetra.com.player.mediasource;

import android.util.Log;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class FailedMediaSource extends BaseMediaSource implements PlayableSource {

    /**
     * The hex hash suffix tells instances apart in the log.
     */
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

    /**
     * The constructors are package-private, so outside this package instances come from the two
     * public subclasses: one carries a message and one wraps a cause.
     */
    public static class SourceException extends Exception {
        SourceException(String message) {
            super(message);
        }

        SourceException(Throwable cause) {
            super(cause);
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        throw new IOException(cause);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return null;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {

    }

    @Override
    public MediaItem getMediaItem() {
        return MediaItem.EMPTY;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        Log.e(tag, "Loading failed source: ", cause);
    }

    @Override
    protected void releaseSourceInternal() {

    }

    private boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    /**
     * Because expiresAt is Long.MAX_VALUE, hasExpired stays false, so this is true exactly for
     * items other than its own track, compared by reference.
     */
    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        return item != track || hasExpired();
    }

    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return track == item;
    }
}
