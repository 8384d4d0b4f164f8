/*
 * Feeds the media session a queue window of at most ten items around the current play-queue index,
 * and maps session queue commands onto PlayerControls. The window is rebuilt through updateQueue
 * on every timeline change. On an index change it is rebuilt only when no window has been
 * published yet or the timeline holds more than ten windows. Queue item ids are absolute
 * play-queue indexes, which both getActiveQueueItemId and onSkipToQueueItem rely on.
 */
package com.dalmetra.com.player.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSessionQueueCallback implements MediaSessionConnector.QueueNavigator {
    private final MediaSessionCompat session;
    private final PlayerControls controls;
    private final int maxQueueSize;
    /**
     * Current index at the last publish, or -1 when the session queue is empty or not yet built;
     * -1 forces a rebuild on the next index change.
     */
    private long lastIndex;

    public MediaSessionQueueCallback (MediaSessionCompat session, PlayerControls controls) {
        this.session = session;
        this.controls = controls;
        this.maxQueueSize = 10;
        this.lastIndex = -1;

    }

    @Override
    public void onCurrentMediaItemIndexChanged(Player player) {
        if ((lastIndex == -1) || (player.getCurrentTimeline().getWindowCount() > this.maxQueueSize)) {
            updateQueue();
        } else if (! player.getCurrentTimeline().isEmpty()) {
            lastIndex = player.getCurrentMediaItemIndex();
        }
    }
@Override
        public void onSkipToPrevious(Player player) {
            controls.stop();
        }

        @Override
        public long getActiveQueueItemId(Player player) {
            return controls.getCurrentIndex();
        }

        @Override
        public void onTimelineChanged(Player player) {
        updateQueue();
        }

        /**
         * Centers the window on the current index and clamps it into range. Example: with 25 items
         * and current index 12, count is 10 and start is 12 - 4 = 8, giving items 8 to 17; with
         * current index 24, start is 20, clamped to 15, giving items 15 to 24.
         */
        private void updateQueue() {
            if (controls.getQueueSize() == 0) {
                session.setQueue(Collections.emptyList());
                lastIndex = -1;
            } else {
                int totalSize = controls.getQueueSize();
                int currentIndex = controls.getCurrentIndex();
                int count = Math.min(maxQueueSize, totalSize);
                int start = currentIndex - (count - 1) / 2;
                start = Util.constrainValue(start, 0, (totalSize - count));
                List<MediaSessionCompat.QueueItem> subList = new ArrayList<>();
                for (int i = start; i < (start + count); i++) {
                    MediaSessionCompat.QueueItem sessionqueue = new MediaSessionCompat.QueueItem(controls.getDescription(i), i);
                    subList.add(sessionqueue);
                }
                session.setQueue(subList);
                lastIndex = currentIndex;
            }
        }
        @Override
        public void onSkipToQueueItem(Player player, long position) {
            controls.skipToIndex((int) position);
        }

        @Override
        public void onSkipToNext(Player player) {
            controls.skipToNext();
        }

        @Override
        public boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            return false;
        }

        @Override
        public long getSupportedQueueNavigatorActions(Player player) {
            // skip to previous, skip to next and skip to queue item
            return 4144L;
        }
    }
