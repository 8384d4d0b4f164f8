package com.dalmetra.com.media;

import android.content.Context;

import com.dalmetra.com.errorhandling.StreamResolver;
import com.dalmetra.com.player.playqueue.PlayQueueItem.ProgressReporter;

import java.util.ArrayList;
import java.util.List;

import k.a.q;

public class MediaRequest extends MediaItem {
    private List<MediaVariant> formats = new ArrayList<>();
    private List<StreamFormat> streams = new ArrayList<>();
    private boolean ready = false;
    private String fileName = "";
    private MediaType type;
    private boolean soundFallback = false;
    private String streamUrl = "";
    private long duration = -1;
    private long size = 0;

    public MediaRequest(MediaType type, String title, String key) {
        super(title, key);
        this.type = type;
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

    public q<MediaRequest> resolve(Context context, ProgressReporter reporter) {
        if (this.type == MediaType.FILE) {
            reporter.report(4, 100);
            return q.a(this);
        }

        if (this.type == MediaType.AUDIO_STREAM) {
            if (this.getStreams().size() > 0) {
                reporter.report(4, 100);
                return q.a(this);
            } else if (soundFallback) {
                this.getStreams().add(new StreamFormat(String.format("https://backend.example/apiv2/common/sounds/%s.mp3", this.getKey()), AudioFormat.MP3, 250, null));
                return q.a(this);
            } else {
                reporter.report(0, 0);
                return StreamResolver.fetchAudioSource(context, this, MediaType.AUDIO_STREAM, reporter);

            }
        } else if (this.getFormats().size() > 0) {
            reporter.report(4, 100);
            return q.a(this);
        }
        reporter.report(0, 0);
        return StreamResolver.fetchAudioSource(context, this, MediaType.VIDEO_STREAM, reporter);
    }
}
