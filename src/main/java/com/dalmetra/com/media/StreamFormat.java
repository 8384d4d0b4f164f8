/*
 * A Resource with a bitrate; the constructor always replaces the -1 initializer with its argument.
 */
package com.dalmetra.com.media;

public class StreamFormat extends Resource {
    public int bitrate = -1;

    public StreamFormat(final String str, final AudioFormat streamType, int bitrate, final String identifier) {
        super(str, streamType);
        this.bitrate = bitrate;

    }

    public int getBitrate() {
        return this.bitrate;
    }
}
