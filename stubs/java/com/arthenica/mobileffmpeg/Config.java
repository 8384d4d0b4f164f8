package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Config (not served by Maven): keeps the statistics callback {@link FFmpeg} reports to. */
public class Config {

    static StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
