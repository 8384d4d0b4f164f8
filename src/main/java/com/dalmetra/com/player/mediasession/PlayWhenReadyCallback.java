/*
 * Wraps a Player so that play and pause requests reach PlayerControls instead of the wrapped
 * player, with both routed through setPlayWhenReady.
 */
package com.dalmetra.com.player.mediasession;

import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Player;

public class PlayWhenReadyCallback extends ForwardingPlayer {
    private final PlayerControls controls;

   public PlayWhenReadyCallback (Player player, PlayerControls controls) {
       super(player);
       this.controls = controls;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    /**
     * True calls controls.skipToPrevious and false calls controls.onPause; super.setPlayWhenReady
     * is not called here.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            controls.skipToPrevious();
        } else {
            controls.onPause();
        }
    }
}
