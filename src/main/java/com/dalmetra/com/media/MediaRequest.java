/*
 * Describes one video or audio item and resolves it to playable sources. resolve checks the type
 * and the formats or streams already present, then either returns the item at once or hands this
 * same object and the reporter to StreamResolver.fetchAudioSource. getFormats and getStreams
 * return the lists held by the item, so additions made by callers change the item itself.
 */
package com.dalmetra.com.media;

import android.content.Context;

import com.dalmetra.com.errorhandling.StreamResolver;
import com.dalmetra.com.player.playqueue.PlayQueueItem.ProgressReporter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

public class MediaRequest extends MediaItem {
    private List<MediaVariant> formats = new ArrayList<>();
    private List<StreamFormat> streams = new ArrayList<>();
    private boolean ready = false;
    private String fileName = "";
    private MediaType type;
    private boolean soundFallback = false;
    private String streamUrl = "";
    private long duration = -1;
    /**
     * size has no setter here, so it stays 0.
     */
    private long size = 0;
    private String thumbnailUrl = "";
    private String channelTitle = "";
    private String localId = "";
    private boolean downloadOnly = false;

    public MediaRequest(MediaType type, String key, String title) {
        super(title, key);
        this.type = type;
    }

    public String getVideoId() {
        return getKey();
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    //The channel stands for uploader, artist and album
    public String getUploader() {
        return this.channelTitle;
    }

    public String getArtist() {
        return this.channelTitle;
    }

    public String getAlbum() {
        return this.channelTitle;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setDownloadOnly(boolean downloadOnly) {
        this.downloadOnly = downloadOnly;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public MediaRequest setSoundFallback(boolean soundFallback) {
        this.soundFallback = soundFallback;
        return this;
    }

    public void setStreamUrl(String str) {
        this.streamUrl = str;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getSize() {
        return this.size;
    }

    public MediaType getType() {
        return this.type;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getStreamUrl() {
        return this.streamUrl;
    }

    public List<MediaVariant> getFormats() {
        return this.formats;
    }

    public boolean isReady() {
        return this.ready;
    }

    public MediaRequest setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    // A list row's duration text ("m:ss" or "h:mm:ss") in seconds; -1 (unknown) when it can't be read
    public MediaRequest setDuration(String duration) {
        // Each colon-separated part multiplies the total by 60 before adding: "1:02:03" gives 3723
        // and "4:05" gives 245. Null, empty or non-numeric text throws inside the try and yields
        // -1.
        long seconds = 0;
        try {
            for (String part : duration.split(":"))
                seconds = seconds * 60 + Long.parseLong(part.trim());
        } catch (Exception e) {
            seconds = -1;
        }
        return setDuration(seconds);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<StreamFormat> getStreams() {
        return this.streams;
    }

    public MediaRequest setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    /**
     * FILE items, AUDIO_STREAM items that have streams and other items that have formats report
     * (4, 100) and return at once. Otherwise the reporter gets (0, 0) and sources are fetched as
     * AUDIO_STREAM or VIDEO_STREAM; every type but FILE and AUDIO_STREAM, NONE and LIVE_STREAM
     * included, takes the video path.
     */
    public Single<MediaRequest> resolve(Context context, ProgressReporter reporter) {
        if (this.type == MediaType.FILE) {
            reporter.report(4, 100);
            return Single.just(this);
        }

        if (this.type == MediaType.AUDIO_STREAM) {
            if (this.getStreams().size() > 0) {
                reporter.report(4, 100);
                return Single.just(this);
            } else if (soundFallback) {
                // Adds one MP3 stream at bitrate 250 whose URL puts the key into the sounds.url
                // pattern's %s, and returns without reporting progress; since streams is then
                // non-empty, a later resolve returns at once.
                this.getStreams().add(new StreamFormat(String.format(System.getProperty("sounds.url", "https://backend.example/apiv2/common/sounds/%s.mp3"), this.getKey()), AudioFormat.MP3, 250, null));
                return Single.just(this);
            } else {
                reporter.report(0, 0);
                return StreamResolver.fetchAudioSource(context, this, MediaType.AUDIO_STREAM, reporter);

            }
        } else if (this.getFormats().size() > 0) {
            reporter.report(4, 100);
            return Single.just(this);
        }
        reporter.report(0, 0);
        return StreamResolver.fetchAudioSource(context, this, MediaType.VIDEO_STREAM, reporter);
    }
}
