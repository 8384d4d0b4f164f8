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
        player.G();
    }

    @Override
    public void skipToPrevious() {
        player.F();
    }

    @Override
    public void stop() {
        player.I();
    }

    @Override
    public void skipToIndex(int position) {
        if (player.h() == null) {
            return;
        } else {
            player.b(player.h().a(position));
        }

    }

    @Override
    public int getQueueSize() {
        if (player.h() == null) {
            return -1;
        } else {
            return player.h().m();
        }
    }

    @Override
    public void onPause() {
    player.C();
    }

    @Override
    public int getCurrentIndex() {
        if (player.h() == null) {
            return -1;
        } else {
            return player.h().d();
        }
    }

    @Override
    public MediaDescriptionCompat getDescription(int index) {
        if ((player.h() == null) || (player.h().a(index) == null)) {
            return null;
        }
        PlayQueueItem track = player.h().a(index);
        MediaDescriptionCompat.b bldr = new MediaDescriptionCompat.b();
        bldr.a(String.valueOf(index));
        bldr.c(track.e());
        bldr.b(track.f());
        Bundle meta = new Bundle();
        meta.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.e());
        meta.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.f());
        meta.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.a() * 1000L); // seconds to milliseconds
        meta.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, index + 1);
        meta.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, player.h().m());
        bldr.a(meta);
        Uri icon = Uri.parse(track.d());
        if (icon != null) {
            bldr.a(icon);
        }
        MediaDescriptionCompat descr = bldr.a();
        return descr;

    }
}
