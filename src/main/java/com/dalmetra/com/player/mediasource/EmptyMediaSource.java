/*
 * A source with no content, used as a placeholder slot in MediaSourceQueue. It reports
 * MediaItem.EMPTY, its lifecycle hooks do nothing, and it creates no period.
 */
package com.dalmetra.com.player.mediasource;

import com.dalmetra.com.player.playqueue.PlayQueueItem;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

public class EmptyMediaSource extends BaseMediaSource implements PlayableSource {

    @Override
    public void maybeThrowSourceInfoRefreshError() {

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

    }

    @Override
    protected void releaseSourceInternal() {

    }

    /**
     * Matches no queue item, while canKeepSource below returns true for any item and any flag.
     */
    @Override
    public boolean isSourceFor(PlayQueueItem item) {
        return false;
    }

    @Override
    public boolean canKeepSource(PlayQueueItem item, boolean windowMoved) {
        return true;
    }
}
