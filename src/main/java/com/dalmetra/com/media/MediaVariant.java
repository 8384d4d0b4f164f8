/*
 * A Resource built from a URL and an AudioFormat.
 */
package com.dalmetra.com.media;

public class MediaVariant extends Resource {

    public MediaVariant(final String str, final AudioFormat streamType, final String identifier) {
        super(str, streamType);
    }
}
