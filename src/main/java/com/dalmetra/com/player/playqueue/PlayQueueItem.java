package com.dalmetra.com.player.playqueue;

import com.dalmetra.com.media.MediaRequest;

/** One entry of the play queue: the request to resolve and play. */
public class PlayQueueItem {

    /** Resolution status of a request: state 0 wait, 1 queued, 2 preparing, 3 converting, 4 ready, -1/-2 errors. */
    public interface ProgressReporter {
        void report(int state, int progress);
    }

    private final MediaRequest request;

    public PlayQueueItem(MediaRequest request) {
        this.request = request;
    }

    public MediaRequest getRequest() {
        return request;
    }

    public String getTitle() {
        return request.getTitle();
    }

    public String getArtist() {
        return request.getArtist();
    }

    public String getThumbnailUrl() {
        return request.getThumbnailUrl();
    }

    /** Duration in seconds. */
    public long getDuration() {
        return request.getDuration();
    }
}
