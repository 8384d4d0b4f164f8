package com.dalmetra.com.media;

// Media formats of the streams, with the extractor's format ids
public enum AudioFormat {
    MPEG_4(0x0),
    M4A(0x100),
    MP3(0x300);

    public final int id;

    AudioFormat(int id) {
        this.id = id;
    }

    public static AudioFormat getFormatById(int id) {
        for (AudioFormat format : values()) {
            if (format.id == id) {
                return format;
            }
        }
        return null;
    }
}
