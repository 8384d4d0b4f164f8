/*
 * Wraps another MediaSource for one play-queue item and adds an expiry time, forwarding every
 * MediaSource call unchanged to the delegate. Only the two PlayableSource checks use its own
 * state. isSourceFor matches the item by reference, and canKeepSource combines that match with
 * whether the window moved and whether the wall clock has passed expiresAt.
 */
package com.dalmetra.com.player.mediasource;

import android.os.Handler;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class ExpiringMediaSource implements PlayableSource {
    private final MediaSource delegate;
    private final PlayQueueItem track;
    /**
     * Expiry instant in milliseconds since the epoch, as compared with System.currentTimeMillis in
     * hasExpired.
     */
    private final long expiresAt;

    public ExpiringMediaSource(MediaSource delegate, PlayQueueItem track, long expiresAt) {
        this.delegate = delegate;
        this.track = track;
        this.expiresAt = expiresAt;
    }

    /**
     * Preparation, period handling and listener registration all go straight to the delegate, so
     * this wrapper keeps no playback state of its own.
     */
    @Override
    public void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener, PlayerId playerId) {
        delegate.prepareSource(caller, mediaTransferListener, playerId);

    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        delegate.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return delegate.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        delegate.releasePeriod(mediaPeriod);
    }

    @Override
    public void releaseSource(MediaSourceCaller caller) {
        delegate.releaseSource(caller);
    }

    @Override
    public void enable(MediaSourceCaller caller) {
        delegate.enable(caller);
    }

    @Override
    public void disable(MediaSourceCaller caller) {
        delegate.disable(caller);
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        delegate.addEventListener(handler, eventListener);
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        delegate.removeEventListener(eventListener);
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
        delegate.addDrmEventListener(handler, eventListener);
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {
        delegate.removeDrmEventListener(eventListener);
    }

    @Override
    public MediaItem getMediaItem() {
        return delegate.getMediaItem();
    }

    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        // True for any other item, compared by reference rather than equals. For its own track it
        // is true only if the window moved and the source has expired. Example: own track, window
        // moved, expiresAt one second after now gives false.
        return item != track || (windowMoved && hasExpired());
    }

    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return track == item;
    }

    /**
     * The comparison is inclusive: when the clock equals expiresAt, the source already counts as
     * expired.
     */
    private boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
