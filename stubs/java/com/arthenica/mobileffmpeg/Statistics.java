package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics (not served by Maven): frame number (g()) and time in ms (e()) of a
 * progress line, under the shortened names the app calls. */
public class Statistics {
    private final int videoFrameNumber;
    private final int time;

    public Statistics(int videoFrameNumber, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int g() {
        return videoFrameNumber;
    }

    public int e() {
        return time;
    }
}
