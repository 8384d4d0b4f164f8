package com.dalmetra.com.events;

/** Told when the background player starts or closes, and when the downloads header is tapped. */
public interface PlayerEventListener {
    void onPlayerStarted();

    void onPlayerClosed();

    default void onDownloadsClicked() {
    }
}
