package com.dalmetra.com.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes player events to the registered screens. */
public final class PlayerEvents {
    private static final List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(PlayerEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public static void notifyPlayerStarted() {
        for (PlayerEventListener l : listeners) l.onPlayerStarted();
    }

    public static void notifyPlayerClosed() {
        for (PlayerEventListener l : listeners) l.onPlayerClosed();
    }

    public static void notifyDownloadsClicked() {
        for (PlayerEventListener l : listeners) l.onDownloadsClicked();
    }
}
