package com.dalmetra.com.extractor.model;

import com.dalmetra.com.media.AudioFormat;

// A video stream with its sound (muxed format)
public class VideoItem extends StreamItem {
    private final String resolution;

    VideoItem(AudioFormat format, String url, int bitrate, String quality, String codec, long size, String resolution) {
        super(format, url, bitrate, quality, codec, size);
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
