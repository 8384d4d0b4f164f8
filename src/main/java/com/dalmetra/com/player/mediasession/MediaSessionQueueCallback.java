package com.dalmetra.com.player.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;

import j.a.b.a.n1.j0;
import j.a.b.a.p0;
import j.a.b.a.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSessionQueueCallback implements j.a.b.a.e1.a.a.j_2 {
    private final MediaSessionCompat session;
    private final PlayerControls controls;
    private final int maxQueueSize;
    private long lastIndex;

    public MediaSessionQueueCallback (MediaSessionCompat session, PlayerControls controls) {
        this.session = session;
        this.controls = controls;
        this.maxQueueSize = 10;
        this.lastIndex = -1;

    }

    @Override
    public void a(p0 player) {
        if ((lastIndex == -1) || (player.t().b() > this.maxQueueSize)) {
            updateQueue();
        } else if (! player.t().c()) {
            lastIndex = player.j();
        }
    }
@Override
        public void b(p0 player, s eventTime) {
            controls.stop();
        }

        @Override
        public long c(p0 player) {
            return controls.getCurrentIndex();
        }

        @Override
        public void d(p0 player) {
        updateQueue();
        }

        private void updateQueue() {
            if (controls.getQueueSize() == 0) {
                session.a(Collections.<MediaSessionCompat.QueueItem>emptyList());
                lastIndex = -1;
            } else {
                int totalSize = controls.getQueueSize();
                int currentIndex = controls.getCurrentIndex();
                int count = Math.min(maxQueueSize, totalSize);
                int start = currentIndex - (count - 1) / 2;
                start = j0.a(start, 0, (totalSize - count));
                List<MediaSessionCompat.QueueItem> subList = new ArrayList<>();
                for (int i = start; i < (start + count); i++) {
                    MediaSessionCompat.QueueItem sessionqueue = new MediaSessionCompat.QueueItem(controls.getDescription(i), i);
                    subList.add(sessionqueue);
                }
                session.a(subList);
                lastIndex = currentIndex;
            }
        }
        @Override
        public void a(p0 player, s eventTime, long position) {
            controls.skipToIndex((int) position);
        }

        @Override
        public void a(p0 player, s eventTime) {
            controls.skipToNext();
        }

        @Override
        public boolean a(p0 player, s eventTime, String command, Bundle extras, ResultReceiver cb) {
            return false;
        }

        @Override
        public long b(p0 player) {
            // skip to previous, skip to next and skip to queue item
            return 4144L;
        }
    }
