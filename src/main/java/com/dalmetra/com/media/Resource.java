/*
 * Serializable base pairing a URL with an AudioFormat. getTypeId reads the format's id field, so a
 * null format makes it throw NullPointerException.
 */
package com.dalmetra.com.media;

import java.io.Serializable;

public abstract class Resource implements Serializable {
    public final String url;
    private final AudioFormat type;

    public Resource(final String str, final AudioFormat streamType) {
        this.url = str;
        this.type = streamType;
    }

    public AudioFormat getType() {
        return this.type;
    }

    public int getTypeId() {
        return this.type.id;
    }

    public String getUrl() {
        return this.url;
    }
}
