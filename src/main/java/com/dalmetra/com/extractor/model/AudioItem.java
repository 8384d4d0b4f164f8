package com.dalmetra.com.extractor.model;

import com.dalmetra.com.media.AudioFormat;

// An audio-only stream (adaptive format)
public class AudioItem extends StreamItem {
    AudioItem(AudioFormat format, String url, int bitrate, String quality, String codec, long size) {
        super(format, url, bitrate, quality, codec, size);
    }
}
