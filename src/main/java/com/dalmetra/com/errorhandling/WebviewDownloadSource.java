package com.dalmetra.com.errorhandling;

import android.content.Context;

import com.dalmetra.com.media.ExtractorSettings;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.util.DownloadWebView;

import io.reactivex.internal.subscriptions.EmptySubscription;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

// Runs a hidden DownloadWebView with the extractor's settings and hands its callback on to the subscriber
class WebviewDownloadSource implements Publisher<MediaRequest> {
    final Context context;
    final PlayQueueItem.ProgressReporter progress;
    final MediaType type;
    final ExtractorSettings settings;
    final MediaRequest request;

    WebviewDownloadSource(Context context, PlayQueueItem.ProgressReporter progress, MediaType type, ExtractorSettings settings, MediaRequest request) {
        this.context = context;
        this.progress = progress;
        this.type = type;
        this.settings = settings;
        this.request = request;
    }

    @Override
    public void subscribe(Subscriber<? super MediaRequest> subscriber) {
        subscriber.onSubscribe(EmptySubscription.INSTANCE);
        new DownloadWebView(context)
                .setCallback(new DownloadWebviewCallback(this, subscriber))
                .load(settings, request.getVideoId());
    }
}
