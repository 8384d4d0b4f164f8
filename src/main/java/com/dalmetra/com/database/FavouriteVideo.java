package com.dalmetra.com.database;

import com.dalmetra.com.util.QueryItem;

import java.util.ArrayList;
import java.util.List;

public class FavouriteVideo {
    public String id;
    public String title;
    public String uploaderTitle;
    public String duration;
    public String thumbnailUrl;

    public static FavouriteVideo fromDto(QueryItem.SearchResult dto) {
        FavouriteVideo video = new FavouriteVideo();
        video.id = dto.id;
        video.title = dto.title;
        video.uploaderTitle = dto.uploaderTitle;
        video.duration = dto.duration;
        video.thumbnailUrl = dto.thumbnailUrl;
        return video;
    }

    public QueryItem.SearchResult toDto() {
        QueryItem.SearchResult result = new QueryItem.SearchResult();
        result.id = this.id;
        result.title = this.title;
        result.uploaderTitle = this.uploaderTitle;
        result.duration = this.duration;
        result.thumbnailUrl = this.thumbnailUrl;
        return result;
    }

    public static ArrayList<QueryItem.SearchResult> toDtoList(List<FavouriteVideo> videos) {
        ArrayList<QueryItem.SearchResult> results = new ArrayList<>();
        for (FavouriteVideo video: videos) {
            results.add(video.toDto());
        }
        return results;
    }
}
