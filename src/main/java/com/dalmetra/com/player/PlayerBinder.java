package com.dalmetra.com.player;

import android.os.Binder;

/** Hands the running player to the screens bound to its service. */
public class PlayerBinder extends Binder {
    private final PlayerService service;

    public PlayerBinder(PlayerService service) {
        this.service = service;
    }

    public PlayerService getService() {
        return service;
    }
}
