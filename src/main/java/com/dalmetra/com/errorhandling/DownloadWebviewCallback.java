package com.dalmetra.com.errorhandling;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.MediaVariant;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.util.DownloadWebView;

import k.a.t.b.a;

import n.c.b;

class DownloadWebviewCallback implements DownloadWebView.DownloadCallback {
    final WebviewDownloadSource source;
    final b emitter;

    //Inject our Parent Data into our callback
    DownloadWebviewCallback(WebviewDownloadSource source, b emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onProgress(int progress, DownloadWebView activity) {

        Log.d("DownloadWebview", "PROGRESS => " + progress);

        this.source.progress.report(3, progress);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onFinish(final String url, final DownloadWebView activity) {
        Log.d("DownloadWebview", "FINISH URL => " + url);

        this.source.progress.report(4, 100);
        if (source.type == MediaType.AUDIO_STREAM) {


            try {
                ApiClient.getConfigService().reportDownload(source.context.getPackageName(), source.settings.type,
                        source.request.getVideoId(), source.request.getTitle(), source.request.getUploader(), source.request.getDuration(), url, source.request.getThumbnailUrl()).b(k.a.a0.a.b())
                        .a(a.a())
                        .a(() -> {
                        }, Throwable::printStackTrace);
            } catch (Exception e) {
                e.printStackTrace();
            }


            source.request.getStreams().add(new StreamFormat(url, AudioFormat.MP3, 250, source.settings.type));
        } else {

            source.request.getFormats().add(new MediaVariant(url, AudioFormat.MPEG_4, "800x600"));
        }
        activity.post(activity::destroy);
        emitter.b(source.request);
        emitter.a();
    }

    @Override
    public void onError(String error, final DownloadWebView activity) {
        Log.d("DownloadWebview", "ERROR =>" + error);

        this.source.progress.report(-2, 0);


        activity.post(activity::destroy);
        emitter.b(source.request);
        emitter.a();
    }
}
