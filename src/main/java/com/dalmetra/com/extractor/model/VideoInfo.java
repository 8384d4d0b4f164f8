package com.dalmetra.com.extractor.model;

import com.dalmetra.com.extractor.YoutubeClient;
import com.dalmetra.com.extractor.exception.ExtractionException;
import com.dalmetra.com.media.AudioFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A video's streams, read from YouTube's player response
public class VideoInfo {
    private static final Pattern CODECS = Pattern.compile("codecs=\"([^\"]*)\"");
    private final String id;
    private final List<AudioItem> audioItems = new ArrayList<>();
    private final List<VideoItem> videoItems = new ArrayList<>();

    public VideoInfo(String id) {
        this.id = id;
    }

    public void load() throws IOException, ExtractionException {
        JSONObject player;
        try {
            player = YoutubeClient.post("player", new JSONObject().put("videoId", id), null);
        } catch (JSONException e) {
            throw new ExtractionException("Bad video id " + id, e);
        }
        JSONObject status = player.optJSONObject("playabilityStatus");
        if (status == null || !"OK".equals(status.optString("status"))) {
            throw new ExtractionException(id + ": " + (status == null ? "no playability status" : status.optString("reason", status.optString("status"))));
        }
        JSONObject streamingData = player.optJSONObject("streamingData");
        if (streamingData == null) {
            throw new ExtractionException(id + ": no streaming data");
        }
        audioItems.clear();
        videoItems.clear();
        readFormats(streamingData.optJSONArray("formats"), false);
        readFormats(streamingData.optJSONArray("adaptiveFormats"), true);
    }

    // Audio from the adaptive formats, video with sound from the muxed ones; formats without a plain url are skipped
    private void readFormats(JSONArray formats, boolean adaptive) {
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject f = formats.optJSONObject(i);
            String url = f == null ? null : f.optString("url", null);
            if (url == null) {
                continue;
            }
            String mimeType = f.optString("mimeType");
            AudioFormat format = formatOf(mimeType);
            Matcher codecs = CODECS.matcher(mimeType);
            String codec = codecs.find() ? codecs.group(1) : "";
            long size = Long.parseLong(f.optString("contentLength", "0"));
            if (format == null) {
                continue;
            }
            if (mimeType.startsWith("audio/")) {
                audioItems.add(new AudioItem(format, url, f.optInt("bitrate"), f.optString("audioQuality"), codec, size));
            } else if (!adaptive) {
                videoItems.add(new VideoItem(format, url, f.optInt("bitrate"), f.optString("quality"), codec, size, f.optString("qualityLabel")));
            }
        }
    }

    private static AudioFormat formatOf(String mimeType) {
        switch (mimeType.split(";")[0].trim()) {
            case "video/mp4":
                return AudioFormat.MPEG_4;
            case "audio/mp4":
                return AudioFormat.M4A;
            case "audio/mpeg":
                return AudioFormat.MP3;
            default:
                return null;
        }
    }

    public List<AudioItem> getAudioItems() {
        return audioItems;
    }

    public List<VideoItem> getVideoItems() {
        return videoItems;
    }
}
