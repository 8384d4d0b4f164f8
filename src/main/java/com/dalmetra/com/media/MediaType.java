/*
 * Media kinds; MediaRequest.resolve sends all but FILE and AUDIO_STREAM down its video path.
 */
package com.dalmetra.com.media;

public enum MediaType {
    NONE,
    VIDEO_STREAM,
    AUDIO_STREAM,
    LIVE_STREAM,
    AUDIO_LIVE_STREAM,
    FILE
}
