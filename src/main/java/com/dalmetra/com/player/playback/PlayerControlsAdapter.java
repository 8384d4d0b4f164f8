/*
 * Implements PlayerControls on top of PlayerService, forwarding transport calls and reading queue
 * data from its play queue, which may be null. Queue reads answer -1 when there is no play queue,
 * and getDescription builds the session-facing description of one queue item.
 */
package com.dalmetra.com.player.playback;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.dalmetra.com.player.PlayerService;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.player.mediasession.PlayerControls;

public class PlayerControlsAdapter implements PlayerControls {
    private final PlayerService player;

    public PlayerControlsAdapter (PlayerService player) {
        this.player = player;
    }
    @Override
    public void skipToNext() {
        player.playNext();
    }

    /**
     * Calls player.play(); this is where PlayWhenReadyCallback's play path ends up.
     */
    @Override
    public void skipToPrevious() {
        player.play();
    }

    /**
     * Calls player.playPrevious(); MediaSessionQueueCallback.onSkipToPrevious reaches the player
     * through this method.
     */
    @Override
    public void stop() {
        player.playPrevious();
    }

    @Override
    public void skipToIndex(int position) {
        // With no play queue, the request is dropped.
        if (player.getPlayQueue() == null) {
            return;
        } else {
            player.selectQueueItem(player.getPlayQueue().getItem(position));
        }

    }

    @Override
    public int getQueueSize() {
        if (player.getPlayQueue() == null) {
            return -1;
        } else {
            return player.getPlayQueue().size();
        }
    }

    @Override
    public void onPause() {
    player.pause();
    }

    @Override
    public int getCurrentIndex() {
        if (player.getPlayQueue() == null) {
            return -1;
        } else {
            return player.getPlayQueue().getIndex();
        }
    }

    /**
     * Returns null when there is no queue or no item. The media id is the index as a string, the
     * track number is one-based (index 0 gives 1), and the track count is the whole queue size.
     */
    @Override
    public MediaDescriptionCompat getDescription(int index) {
        if ((player.getPlayQueue() == null) || (player.getPlayQueue().getItem(index) == null)) {
            return null;
        }
        PlayQueueItem track = player.getPlayQueue().getItem(index);
        MediaDescriptionCompat.Builder bldr = new MediaDescriptionCompat.Builder();
        bldr.setMediaId(String.valueOf(index));
        bldr.setTitle(track.getTitle());
        bldr.setSubtitle(track.getArtist());
        Bundle meta = new Bundle();
        meta.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle());
        meta.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist());
        meta.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getDuration() * 1000L); // seconds to milliseconds
        meta.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, index + 1);
        meta.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, player.getPlayQueue().size());
        bldr.setExtras(meta);
        Uri icon = Uri.parse(track.getThumbnailUrl());
        if (icon != null) {
            bldr.setIconUri(icon);
        }
        MediaDescriptionCompat descr = bldr.build();
        return descr;

    }
}
