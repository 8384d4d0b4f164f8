/*
 * Serializable base for items with a fixed key and a changeable title; the constructor takes the
 * title first and the key second.
 */
package com.dalmetra.com.media;

import java.io.Serializable;

public abstract class MediaItem implements Serializable {
    private final String key;

    private String title;

    public MediaItem(String str, String str2) {
        this.title = str;
        this.key = str2;
    }

    public MediaItem setTitle(String str) {
        this.title = str;
        return this;
    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

}
