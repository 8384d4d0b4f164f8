package com.dalmetra.com.extractor.model;

import com.dalmetra.com.media.AudioFormat;

// One stream format of a video as the player response lists it
public abstract class StreamItem {
    private final AudioFormat format;
    private final String url;
    private final int bitrate;
    private final String quality;
    private final String codec;
    private final long size;

    StreamItem(AudioFormat format, String url, int bitrate, String quality, String codec, long size) {
        this.format = format;
        this.url = url;
        this.bitrate = bitrate;
        this.quality = quality;
        this.codec = codec;
        this.size = size;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getQuality() {
        return quality;
    }

    public String getCodec() {
        return codec;
    }

    public long getSize() {
        return size;
    }
}
