package com.dalmetra.com.player.mediasession;

import j.a.b.a.p0;
import j.a.b.a.t;

public class PlayWhenReadyCallback extends t {
    private final PlayerControls controls;

   public PlayWhenReadyCallback (PlayerControls controls) {
       this.controls = controls;
    }

    @Override
    public boolean c(p0 player, boolean playWhenReady) {
        if (playWhenReady) {
            controls.skipToPrevious();
        } else {
            controls.onPause();
        }
        return true;
    }
}
