package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics (not served by Maven): frame number and time (ms) of a progress line. */
public class Statistics {
    private final int videoFrameNumber;
    private final int time;

    public Statistics(int videoFrameNumber, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public int getTime() {
        return time;
    }
}
