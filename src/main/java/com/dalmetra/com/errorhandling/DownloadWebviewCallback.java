/*
 * Turns the callbacks of a WebView-driven download into a single emission on a Reactive Streams
 * subscriber. Progress ticks go to the source's progress reporter. On finish, the resulting URL is
 * saved through the config service and attached to the source's request: as an MP3 stream for
 * audio, or as an MPEG-4 variant otherwise. In both the finish and error paths the WebView is torn
 * down on its own thread, and the same request object is emitted once before completion, so an
 * error reaches the subscriber as a value, not an error signal.
 */
package com.dalmetra.com.errorhandling;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.MediaVariant;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.util.DownloadWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;

class DownloadWebviewCallback implements DownloadWebView.DownloadCallback {
    /**
     * The source's request is the object mutated on finish and the one handed to the emitter.
     */
    final WebviewDownloadSource source;
    final Subscriber emitter;

    //Inject our Parent Data into our callback
    DownloadWebviewCallback(WebviewDownloadSource source, Subscriber emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onProgress(int progress, DownloadWebView activity) {

        Log.d("DownloadWebview", "PROGRESS => " + progress);

        // Forwards the WebView's raw progress under stage code 3.
        this.source.progress.report(3, progress);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onFinish(final String url, final DownloadWebView activity) {
        Log.d("DownloadWebview", "FINISH URL => " + url);

        this.source.progress.report(4, 100);
        if (source.type == MediaType.AUDIO_STREAM) {


            try {
                // The save runs as a detached call whose failures are only printed; the try/catch
                // covers exceptions thrown while building it, so the stream below is added either
                // way.
                ApiClient.getConfigService().saveSong(source.context.getPackageName(), source.settings.type,
                        source.request.getVideoId(), source.request.getTitle(), source.request.getUploader(), source.request.getThumbnailUrl(), url, source.request.getDuration()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                        }, Throwable::printStackTrace);
            } catch (Exception e) {
                e.printStackTrace();
            }


            source.request.getStreams().add(new StreamFormat(url, AudioFormat.MP3, 250, source.settings.type));
        } else {

            source.request.getFormats().add(new MediaVariant(url, AudioFormat.MPEG_4, "800x600"));
        }
        // Destroy is posted to the WebView's own queue, so it runs after this callback returns.
        activity.post(activity::destroy);
        emitter.onNext(source.request);
        emitter.onComplete();
    }

    @Override
    public void onError(String error, final DownloadWebView activity) {
        Log.d("DownloadWebview", "ERROR =>" + error);

        // An error still emits the request unchanged, letting the caller's extractor loop move on.
        this.source.progress.report(-2, 0);


        activity.post(activity::destroy);
        emitter.onNext(source.request);
        emitter.onComplete();
    }
}
