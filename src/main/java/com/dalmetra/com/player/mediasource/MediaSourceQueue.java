/*
 * Pairs an ExoPlayer ConcatenatingMediaSource with a parallel list that holds the same
 * PlayableSource objects at the same indexes, so callers can read back the original sources. Each
 * mutator applies its change to both and is synchronized, and out-of-range indexes are ignored.
 */
package com.dalmetra.com.player.mediasource;

import android.os.Handler;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;

import java.util.ArrayList;
import java.util.List;

public class MediaSourceQueue {

    private final ConcatenatingMediaSource queue;
    // ConcatenatingMediaSource hands back its own wrappers, so the sources are kept here too
    private final List<PlayableSource> sources = new ArrayList<>();

    public MediaSourceQueue () {
        // Non-atomic concatenation with an empty initial shuffle order.
        queue = new ConcatenatingMediaSource(false, new ShuffleOrder.DefaultShuffleOrder(0));
    }

    public PlayableSource getSource(int index) {
        return ((index >= 0) && (index < getSize())) ? sources.get(index) : null;
    }

    public ConcatenatingMediaSource getQueue() {
        return queue;
    }

    public int getSize() {
        return queue.getSize();
    }

        public synchronized void removeSource(int index) {
            if ((index <0) || (index >= queue.getSize())) {
                return;
            }
            queue.removeMediaSource(index);
            sources.remove(index);
        }

    public synchronized void addPlaceholder() {
        addSource(new EmptyMediaSource());
    }

    public synchronized void addSource(PlayableSource source) {
        queue.addMediaSource(source);
        sources.add(source);
    }

    public synchronized void moveSource(int from, int to) {
        if ((from < 0) || (to <0) || (from >= queue.getSize()) || (to >= queue.getSize())) {
            return;
        }
        queue.moveMediaSource(from, to);
        // Removing and then inserting at the target index mirrors the concatenation's move, so the
        // two stay aligned.
        sources.add(to, sources.remove(from));
    }

    public synchronized void insertPlaceholder(int index, Handler handler, Runnable callback) {
        if (getSource(index) instanceof EmptyMediaSource) {
            return;
        }
            insertSource(index, new EmptyMediaSource(), handler, callback);
    }

    /**
     * Replaces the source at index. The new one is added after the old one, then the old one is
     * removed with the handler and callback, leaving the new one at index. Example: A,B,C with
     * index 1 becomes A,B,X,C and then A,X,C.
     */
    public synchronized void insertSource(int index, PlayableSource source, Handler handler, Runnable callback) {
        if ((index < 0) || (index >= queue.getSize())) {
            return;
        }
        queue.addMediaSource(index + 1, source);
        queue.removeMediaSource(index, handler, callback);
        sources.set(index, source);
    }
}
