/*
 * Abstracts the player operations and queue reads that the media-session callbacks use, keyed by
 * integer queue index.
 */
package com.dalmetra.com.player.mediasession;

import android.support.v4.media.MediaDescriptionCompat;

public interface PlayerControls {
    void onPause();
    void skipToPrevious();
    void skipToNext();
    int getCurrentIndex();
    void stop();
    void skipToIndex(int position);
    int getQueueSize();
    MediaDescriptionCompat getDescription (int index);
}
