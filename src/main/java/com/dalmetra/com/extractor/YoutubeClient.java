package com.dalmetra.com.extractor;

import com.dalmetra.com.extractor.exception.ExtractionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

// The own YouTube extractor's entry point: holds the downloader and calls YouTube's JSON API (youtubei)
public class YoutubeClient {
    private static final String CLIENT_VERSION = "2.20210721.00.00";
    private static OkHttpDownloader downloader;

    public static void init(OkHttpDownloader okHttpDownloader) {
        downloader = okHttpDownloader;
    }

    // The YouTube host (setting "youtube.url"; runs and tests point it at the stand-in server)
    public static String getBaseUrl() {
        String url = System.getProperty("youtube.url", "https://www.youtube.com");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // POSTs a youtubei request with the web client's context and returns the parsed answer
    public static JSONObject post(String endpoint, JSONObject request, String lang) throws IOException, ExtractionException {
        if (downloader == null) {
            downloader = new OkHttpDownloader(new OkHttpClient.Builder());
        }
        try {
            JSONObject client = new JSONObject()
                    .put("clientName", "WEB")
                    .put("clientVersion", CLIENT_VERSION)
                    .put("hl", lang == null ? "en" : lang);
            request.put("context", new JSONObject().put("client", client));
            return new JSONObject(downloader.post(getBaseUrl() + "/youtubei/v1/" + endpoint + "?prettyPrint=false", request.toString()));
        } catch (JSONException e) {
            throw new ExtractionException("Unreadable " + endpoint + " answer", e);
        }
    }
}
