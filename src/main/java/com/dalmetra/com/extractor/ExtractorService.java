package com.dalmetra.com.extractor;

import com.dalmetra.com.extractor.exception.ExtractionException;
import com.dalmetra.com.extractor.model.SearchPage;
import com.dalmetra.com.extractor.model.VideoInfo;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// A streaming service of the extractor; service 0 is YouTube, the only one
public class ExtractorService {
    public static final int YOUTUBE = 0;
    private static final ExtractorService youtube = new ExtractorService();
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/shorts/|/embed/)([\\w-]{11})");

    public static ExtractorService getInstance(int serviceId) {
        if (serviceId != YOUTUBE) {
            throw new IllegalArgumentException("Unknown service " + serviceId);
        }
        return youtube;
    }

    // The info of a watch URL; its streams are read by VideoInfo.load()
    public VideoInfo getVideoInfo(String url) throws ExtractionException {
        Matcher matcher = VIDEO_ID.matcher(url);
        if (!matcher.find()) {
            throw new ExtractionException("Not a video URL: " + url);
        }
        return new VideoInfo(matcher.group(1));
    }

    // One page of search results: the first page of a query, or the page of a continuation token
    public SearchPage search(String query, String lang, String continuation) throws IOException, ExtractionException {
        try {
            JSONObject request = continuation != null
                    ? new JSONObject().put("continuation", continuation)
                    : new JSONObject().put("query", query);
            return SearchPage.parse(YoutubeClient.post("search", request, lang));
        } catch (JSONException e) {
            throw new ExtractionException("Unreadable search answer", e);
        }
    }
}
