package com.dalmetra.com.player.mediasource;

import android.os.Handler;

import j.a.b.a.j1.l0;
import j.a.b.a.j1.u;

public class MediaSourceQueue {

    private final u queue;

    public MediaSourceQueue () {
        queue = new u(false, new l0.a(0));
    }

    public PlayableSource getSource(int index) {
        return ((index >= 0) && (index < getSize())) ? (PlayableSource) queue.a(index) : null;
    }

    public u getQueue() {
        return queue;
    }

    public int getSize() {
        return queue.c();
    }

        public synchronized void removeSource(int index) {
            if ((index <0) || (index >= queue.c())) {
                return;
            }
            queue.b(index);
        }

    public synchronized void addPlaceholder() {
        addSource(new EmptyMediaSource());
    }

    public synchronized void addSource(PlayableSource source) {
        queue.a(source);
    }

    public synchronized void moveSource(int from, int to) {
        if ((from < 0) || (to <0) || (from >= queue.c()) || (to >= queue.c())) {
            return;
        }
        queue.a(from, to);
    }

    public synchronized void insertPlaceholder(int index, Handler handler, Runnable callback) {
        if (getSource(index) instanceof EmptyMediaSource) {
            return;
        }
            insertSource(index, new EmptyMediaSource(), handler, callback);
    }

    public synchronized void insertSource(int index, PlayableSource source, Handler handler, Runnable callback) {
        if ((index < 0) || (index >= queue.c())) {
            return;
        }
        queue.a(index + 1, source);
        queue.a(index, handler, callback);
    }
}
