package com.dalmetra.com.util;

import android.graphics.Bitmap;

import com.dalmetra.com.AppState;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.extractor.ExtractorService;
import com.dalmetra.com.extractor.YoutubeClient;
import com.dalmetra.com.extractor.model.SearchPage;
import com.dalmetra.com.media.MediaSource;
import com.dalmetra.com.media.MediaType;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// Search through the own YouTube extractor, and the item rows the lists show
public class QueryItem {

    // A row of a list: a backend or YouTube search item, a downloaded file or a favourite
    public static class SearchResult implements MediaSource {
        public String id;
        public String title;
        public String details;
        public String duration;
        public String thumbnailUrl;
        public transient Bitmap thumbnail;
        public String channelTitle;
        public String uploaderTitle;
        public String url;
        public MediaType type = MediaType.AUDIO_STREAM;
        public String data;
        public long localId;
        public boolean downloadOnly;

        public SearchResult setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    // One page of search results
    public static class Results {
        public ArrayList<SearchResult> items = new ArrayList<>();
        public String nextPageUrl;
        public String suggestion;
        public Exception error;
    }

    // Page 1 searches the query, later pages follow nextPageUrl; blocked videos and channels are left out
    public static Single<Results> search(String query, int page, String lang, String nextPageUrl) {
        return Single.fromCallable(() -> {
            Results results = new Results();
            if (page > 1 && (nextPageUrl == null || nextPageUrl.isEmpty())) {
                return results;
            }
            try {
                SearchPage searchPage = ExtractorService.getInstance(ExtractorService.YOUTUBE)
                        .search(query, lang, page > 1 ? nextPageUrl : null);
                ApiConfig data = AppState.getInstance().data;
                for (SearchPage.Item item : searchPage.items) {
                    if (data != null && ((data.blockedVideos != null && data.blockedVideos.contains(item.id))
                            || (data.blockedChannels != null && data.blockedChannels.contains(item.channelId)))) {
                        continue;
                    }
                    SearchResult result = new SearchResult();
                    result.id = item.id;
                    result.title = item.title;
                    result.details = item.viewCount == null ? item.channelTitle : item.channelTitle + " - " + item.viewCount;
                    result.duration = item.duration;
                    result.thumbnailUrl = item.thumbnailUrl;
                    result.channelTitle = item.channelTitle;
                    result.uploaderTitle = item.channelTitle;
                    result.url = YoutubeClient.getBaseUrl() + "/watch?v=" + item.id;
                    results.items.add(result);
                }
                // The caller keeps the last non-null nextPageUrl, so the last page answers an empty one
                results.nextPageUrl = searchPage.continuation != null ? searchPage.continuation : "";
                results.suggestion = searchPage.suggestion;
            } catch (Exception e) {
                results.error = e;
            }
            return results;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
