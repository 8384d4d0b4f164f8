package com.dalmetra.com.player;

import com.dalmetra.com.media.MediaRequest;
import com.google.android.exoplayer2.PlaybackParameters;

/** What the player tells the screens that show it. */
public interface PlaybackCallbacks {

    interface PlaybackListener {
        void onMetadataUpdate(MediaRequest request);

        /** Positions in milliseconds, buffered part in percent. */
        void onProgressUpdate(int currentPosition, int totalDuration, int playbackState);

        /** State 124 playing, 126 paused, 128 completed, others loading; repeat 0 off, 1 one, 2 all. */
        void onPlaybackUpdate(int currentState, int repeatMode, boolean isShuffled, PlaybackParameters playbackParameters);

        /** Resolution status of the playing request, as {@link com.dalmetra.com.player.playqueue.PlayQueueItem.ProgressReporter}. */
        void onRequestStatusUpdate(MediaRequest request, int state, int progress);
    }
}
