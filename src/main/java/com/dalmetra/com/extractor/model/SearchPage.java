package com.dalmetra.com.extractor.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// One page of YouTube search results (videoRenderer items), the next page's token and a "did you mean" text
public class SearchPage {
    public static class Item {
        public String id;
        public String title;
        public String channelTitle;
        public String channelId;
        public String duration;
        public String thumbnailUrl;
        public String viewCount;
        public String published;
    }

    public final List<Item> items = new ArrayList<>();
    public String continuation;
    public String suggestion;

    // Reads a first page (sectionListRenderer) or a continuation (appendContinuationItemsAction)
    public static SearchPage parse(JSONObject response) {
        SearchPage page = new SearchPage();
        JSONObject sectionList = path(response, "contents", "twoColumnSearchResultsRenderer", "primaryContents", "sectionListRenderer");
        JSONArray sections = sectionList == null ? null : sectionList.optJSONArray("contents");
        JSONArray commands = response.optJSONArray("onResponseReceivedCommands");
        for (int i = 0; sections == null && commands != null && i < commands.length(); i++) {
            JSONObject action = path(commands.optJSONObject(i), "appendContinuationItemsAction");
            sections = action == null ? null : action.optJSONArray("continuationItems");
        }
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            JSONObject command = path(section, "continuationItemRenderer", "continuationEndpoint", "continuationCommand");
            if (command != null) {
                page.continuation = command.optString("token", null);
            }
            JSONObject itemSection = path(section, "itemSectionRenderer");
            JSONArray contents = itemSection == null ? null : itemSection.optJSONArray("contents");
            for (int j = 0; contents != null && j < contents.length(); j++) {
                page.read(contents.optJSONObject(j));
            }
        }
        return page;
    }

    private void read(JSONObject content) {
        JSONObject didYouMean = path(content, "didYouMeanRenderer");
        if (didYouMean == null) {
            didYouMean = path(content, "showingResultsForRenderer");
        }
        if (didYouMean != null) {
            suggestion = text(didYouMean.optJSONObject("correctedQuery"));
        }
        JSONObject video = path(content, "videoRenderer");
        if (video == null || !video.has("videoId")) {
            return;
        }
        Item item = new Item();
        item.id = video.optString("videoId");
        item.title = text(video.optJSONObject("title"));
        JSONObject owner = video.has("ownerText") ? video.optJSONObject("ownerText") : video.optJSONObject("longBylineText");
        item.channelTitle = text(owner);
        JSONArray ownerRuns = owner == null ? null : owner.optJSONArray("runs");
        JSONObject browse = ownerRuns == null ? null : path(ownerRuns.optJSONObject(0), "navigationEndpoint", "browseEndpoint");
        item.channelId = browse == null ? null : browse.optString("browseId", null);
        item.duration = text(video.optJSONObject("lengthText"));
        item.viewCount = text(video.optJSONObject("viewCountText"));
        item.published = text(video.optJSONObject("publishedTimeText"));
        JSONObject thumbnail = path(video, "thumbnail");
        JSONArray thumbnails = thumbnail == null ? null : thumbnail.optJSONArray("thumbnails");
        if (thumbnails != null && thumbnails.length() > 0) {
            item.thumbnailUrl = thumbnails.optJSONObject(thumbnails.length() - 1).optString("url", null);
        }
        items.add(item);
    }

    private static JSONObject path(JSONObject object, String... keys) {
        for (String key : keys) {
            object = object == null ? null : object.optJSONObject(key);
        }
        return object;
    }

    // A text object: {"simpleText": ...} or {"runs": [{"text": ...}, ...]}
    private static String text(JSONObject object) {
        if (object == null) {
            return null;
        }
        if (object.has("simpleText")) {
            return object.optString("simpleText");
        }
        JSONArray runs = object.optJSONArray("runs");
        StringBuilder text = new StringBuilder();
        for (int i = 0; runs != null && i < runs.length(); i++) {
            text.append(runs.optJSONObject(i).optString("text"));
        }
        return text.toString();
    }
}
