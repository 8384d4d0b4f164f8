/*
 * Resolves playable sources for a MediaRequest by trying the extractors configured in AppState one
 * by one. fetchAudioSource picks an extractor by index and dispatches on its type: "internal"
 * extracts streams directly, "record" polls a remote conversion service, "api" polls through
 * ApiClient, and any other type drives a WebView. Every branch adds URLs to the same shared
 * request and maps its own errors back to that request, so the outer loop can keep going. The
 * "record" path chains fetchConfig (cached in AppState.config), fetchStreamHashes and
 * requestConversion. pollConversionStatus re-runs that chain, sleeping for the server-given
 * timeout between polls. Progress flows through the ProgressReporter as numeric stage codes plus a
 * percentage.
 */
package com.dalmetra.com.errorhandling;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dalmetra.com.AppState;
import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.api.response.RequestParams;
import com.dalmetra.com.api.response.StatusItem;
import com.dalmetra.com.extractor.ExtractorService;
import com.dalmetra.com.extractor.exception.ExtractionException;
import com.dalmetra.com.extractor.model.AudioItem;
import com.dalmetra.com.extractor.model.VideoInfo;
import com.dalmetra.com.extractor.model.VideoItem;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.ExtractorSettings;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.MediaVariant;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.player.playqueue.PlayQueueItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class StreamResolver {
    /**
     * Content type for the JSON POST bodies built in fetchConfig and fetchStreamHashes.
     */
    private static okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
    /**
     * Read once at class load from the system configuration, not the app's; used only for the
     * display_name sent with the config request.
     */
    private static Locale systemLocale = Resources.getSystem().getConfiguration().locale;

    /**
     * Builds a fresh client on every call, limited to TLS 1.2 and the listed suites. With
     * isExternal true, each network hop's URL is logged as a warning; otherwise full request and
     * response bodies are logged.
     */
    public static OkHttpClient createHttpClient(boolean isExternal) {
        ConnectionSpec.Builder cSpecs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        cSpecs.supportsTlsExtensions(true);
        cSpecs.tlsVersions(TlsVersion.TLS_1_2);
        cSpecs.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA);
        ConnectionSpec spec = cSpecs.build();
        OkHttpClient.Builder builderClient = new OkHttpClient.Builder();
        // Listing CLEARTEXT next to the TLS spec lets plain http URLs through; OkHttp refuses http
        // URLs whose spec list lacks it.
        builderClient.connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT));
        if (isExternal) {
            //Log each network request, including redirects
            builderClient.addNetworkInterceptor((chain) -> {
                logWarning("redirect: " + chain.request().url().toString());
                return chain.proceed(chain.request());
            });
        } else {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builderClient.addInterceptor(logging);
        }
        return builderClient.build();
    }
    // ------------------------------ PUBLIC METHODS ----------------------------------

    //Resolve the media sources, trying the configured extractors in order
    public static Single<MediaRequest> fetchAudioSource(Context context, MediaRequest mediaRequest, MediaType contentType, PlayQueueItem.ProgressReporter progress) {
        // YT_Extractor is the index of the extractor to try next. It lives outside the chain so it
        // survives each resubscription made by repeatUntil, and it starts at 0 for every call.
        AtomicInteger YT_Extractor = new AtomicInteger(0);
        AtomicBoolean isRequestComplete = new AtomicBoolean(false);
        // Single.just re-emits the same mediaRequest object on each repetition, so sources added
        // by any attempt stay on it.
        return Single.just(mediaRequest)
                .flatMap((request) -> {
                    final ExtractorSettings settings;
                    if (contentType == MediaType.AUDIO_STREAM) {
                        // An index past the end yields null settings. For example, an empty list
                        // gives null at index 0, which falls through to the plain request, and the
                        // map step then ends the loop because 1 >= 0.
                        settings = YT_Extractor.get() < AppState.getInstance().data.extractors.audioExtractors.size() ? AppState.getInstance().data.extractors.audioExtractors.get(YT_Extractor.get()) : null;
                    } else {
                        settings = YT_Extractor.get() < AppState.getInstance().data.extractors.videoExtractors.size() ? AppState.getInstance().data.extractors.videoExtractors.get(YT_Extractor.get()) : null;
                    }
                    if (settings != null) {
                        logDebug(String.format("Trying %s now!", settings.type));

                        switch (settings.type) {
                            case "internal":
                                // Starts direct extraction with retryCount 0; that method retries
                                // itself.
                                return extractYoutubeStreams(context, mediaRequest, contentType, progress, 0)
                                        .onErrorReturn(error -> mediaRequest);
                            case "record":
                                return pollConversionStatus(context, mediaRequest, contentType, progress)
                                        .onErrorReturn(error -> mediaRequest);
                            case "api":
                                // The inverted checkMimeType flag is passed as the third argument
                                // to buildStreamUrl. Only the last status the poll emits is
                                // examined.
                                return ApiClient.pollDownloadStatus(AppState.buildStreamUrl(contentType, mediaRequest.getVideoId(), !settings.checkMimeType), progress)
                                        .lastOrError()
                                        .onErrorReturn((error) -> new StatusItem())
                                        .flatMap(
                                                statusItem -> {
                                                    // Only a successful status whose type is "download"
                                                    // contributes a URL; any other status leaves the
                                                    // request as it was, and the loop tries the next
                                                    // extractor.
                                                    if (statusItem.success && statusItem.type.equals("download")) {

                                                        if (contentType == MediaType.AUDIO_STREAM) {
                                                            mediaRequest.getStreams().add(new StreamFormat(statusItem.url, AudioFormat.MP3, 250, "api"));
                                                        } else {
                                                            mediaRequest.getFormats().add(new MediaVariant(statusItem.url, AudioFormat.MPEG_4, "800x600"));
                                                        }

                                                        //Download success and ready!
                                                        progress.report(4, 100);
                                                    }
                                                    // The request is returned whether or not a URL was
                                                    // added; the map step decides whether to continue.
                                                    return Single.just(mediaRequest);

                                                })
                                        .onErrorReturn(error -> mediaRequest);
                            // Any type string other than the three above is treated as WebView
                            // configuration.
                            default:
                                return startWebviewDownload(settings, context, mediaRequest, contentType, progress)
                                        .onErrorReturn(error -> mediaRequest);
                        }
                    } else {
                        return Single.just(mediaRequest);
                    }
                })
                //Move to the next extractor; stop once a source was found or no extractor is left
                .map(result -> {
                    // The index advances after every attempt, successful or not. With three audio
                    // extractors, it becomes 1, 2, then 3, and at 3 the loop is marked complete.
                    YT_Extractor.set(YT_Extractor.get() + 1);
                    if (contentType == MediaType.AUDIO_STREAM) {
                        if (YT_Extractor.get() >= AppState.getInstance().data.extractors.audioExtractors.size()) {
                            isRequestComplete.set(true);
                            logDebug(String.format("end of extractors."));
                        }
                    } else if (YT_Extractor.get() >= AppState.getInstance().data.extractors.videoExtractors.size()) {
                        isRequestComplete.set(true);
                        logDebug(String.format("end of extractors."));
                    }
                    // Any stream (audio) or format (video) now on the request ends the loop,
                    // including one added by an earlier attempt.
                    if (contentType == MediaType.AUDIO_STREAM) {
                        if (mediaRequest.getStreams().size() > 0) {
                            isRequestComplete.set(true);
                            logDebug(String.format("success!"));
                        }
                    } else if (mediaRequest.getFormats().size() > 0) {
                        isRequestComplete.set(true);
                        logDebug(String.format("success!"));
                    }
                    return result;
                })

                //On error, stop retrying and report the failure
                .onErrorReturn(error -> {
                    error.printStackTrace();
                    logDebug(String.format("error happened => %s", error.getMessage()));
                    isRequestComplete.set(true);
                    progress.report(-1, 0);
                    return mediaRequest;
                })
                .repeatUntil(isRequestComplete::get)
                .lastOrError();
    }
    //---------------------------------------------- LOGGING/ACCESS -------------------------------------------------

    //Log a XXXResponse Warning
    public static void logWarning(String msg) {
        Log.w("XXXResponse", msg);
    }

    //Log debug message to Audio Source Manager
    static void logDebug(String msg) {
        Log.d("AUDIO_SOURCE_MANAGER", msg);
    }

    //Log an error message
    public static void logError(String msg) {
        Log.e("XXXResponse", msg);
    }

    //Fetch Custom Params for our App
    private static Single<RequestParams> fetchConfig() {

        // A config stored by an earlier successful fetch is reused without a network call; only
        // the full-success path below stores it.
        if (AppState.getInstance().config != null) {
            return Single.just(AppState.getInstance().config);
        }
        // Wrapping the work in a flatMap defers the blocking HTTP call until subscription, and
        // subscribeOn moves it to the IO scheduler.
        return Single.just(1).flatMap((ignored) -> {

            // Uses the body-logging client.
            OkHttpClient client = createHttpClient(false);
            JSONObject dPostData = new JSONObject();
            //Initialize Post Data
            dPostData.put("display_name", systemLocale.getDisplayName(new Locale("en")));
            dPostData.put("passme", AppState.getInstance().data.appInfo.passme);
            dPostData.put("package", AppState.getInstance().data.appInfo.packageName);
            dPostData.put("versionName", AppState.getInstance().data.appInfo.versionName);

            RequestBody body = RequestBody.create(jsonMediaType, dPostData.toString());

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(AppState.getInstance().data.appInfo.url); //Api Config Endpoint
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            try {

                // execute() blocks; this is acceptable only because the chain runs on the IO
                // scheduler.
                Response response = client.newCall(request).execute();
                if (response.body() != null) {
                    String bodyResult = response.body().string();
                    JSONObject json = new JSONObject(bodyResult);

                    //Fetch Params

                    RequestParams mResponse = new RequestParams();
                    mResponse.setSuccess(true);
                    // getString throws when a key is absent; the catch below then returns an empty
                    // RequestParams and nothing is cached.
                    mResponse.put("downUrl", json.getString("downUrl"));
                    mResponse.put("zamankontrol", json.getString("zamankontrol"));
                    mResponse.put("arabulpasskoy", json.getString("arabulpasskoy"));
                    mResponse.put("birpassbk1", json.getString("birpassbk1"));
                    mResponse.put("fbiprepass2", json.getString("fbiprepass2"));
                    AppState.getInstance().config = mResponse;
                    return Single.just(mResponse);
                } else {
                    // An empty RequestParams never gets setSuccess(true) from this code, so
                    // fetchStreamHashes stops at its success check.
                    return Single.just(new RequestParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Single.just(new RequestParams());

            }


        }).subscribeOn(Schedulers.io()).onErrorReturn(err -> {
            // Catches failures outside the try block, such as JSON put errors while building the
            // post data.
            err.printStackTrace();
            return new RequestParams();
        });
    }

    //Fetch our Stream Hashes from config
    private static Single<RequestParams> fetchStreamHashes(RequestParams pConfig) {
        return Single.just(1).flatMap((ignored) -> {

            // Passes a failed config straight through as an empty result, without any network
            // call.
            if (!pConfig.success) {
                logError("TubResponse is not success");
                return Single.just(new RequestParams());
            }

            OkHttpClient client = createHttpClient(false);
            JSONObject dPostData = new JSONObject();
            //Initialize Post Data
            dPostData.put("PackageSHA2048key", "com.muzik.indirme");
            dPostData.put("Primerdifpass1", pConfig.getString("birpassbk1"));
            dPostData.put("Secpass2key", pConfig.getString("fbiprepass2"));


            RequestBody body = RequestBody.create(jsonMediaType, dPostData.toString());

            Request.Builder requestBuilder = new Request.Builder();
            // The endpoint address is taken from the config's downUrl value.
            requestBuilder.url(pConfig.getString("downUrl")); //Hash endpoint from config
            requestBuilder.post(body);

            Request request = requestBuilder.build();
            try {

                Response response = client.newCall(request).execute();
                if (response.body() != null) {
                    String bodyResult = response.body().string();
                    Log.d("XXXRESPONSE", bodyResult);
                    JSONObject json = new JSONObject(bodyResult);

                    //Fetch Params

                    RequestParams mResponse = new RequestParams();
                    mResponse.setSuccess(true);
                    // All six keys must be present; a missing one throws and yields the empty
                    // result returned after the catch.
                    mResponse.put("hash", json.getString("hash"));
                    mResponse.put("hash_yedek", json.getString("hash_yedek"));
                    mResponse.put("site", json.getString("site"));
                    mResponse.put("site_yedek", json.getString("site_yedek"));
                    mResponse.put("site_mp4", json.getString("site_mp4"));
                    mResponse.put("site_mp4_yedek", json.getString("site_mp4_yedek"));

                    return Single.just(mResponse);
                } else {
                    return Single.just(new RequestParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception was caught above.
            return Single.just(new RequestParams());

        }).subscribeOn(Schedulers.io()).onErrorReturn(err -> {
            err.printStackTrace();
            return new RequestParams();
        });

    }

    //Initiate  a Download from API and compute Results
    private static Single<RequestParams> requestConversion(String videoId, MediaType contentType, boolean isBackup) {

        // Each stage turns its failures into an empty RequestParams, not an error, so a broken
        // step shows up here as success being false.
        return fetchConfig().flatMap((pConfig) -> fetchStreamHashes(pConfig)).flatMap(hRequest -> {
            if (!hRequest.success) {
                logError("DownResponse is not success");
                return Single.just(new RequestParams());
            }

            OkHttpClient client = createHttpClient(false);


            //Prepare Call
            String format_type = "";
            String mHash = "";
            String app_type = "";

            // Audio uses the "site" base; video uses "site_mp4" and appends "&type=mp4".
            if (contentType == MediaType.AUDIO_STREAM) {
                app_type = hRequest.getString("site");
            } else {
                app_type = hRequest.getString("site_mp4");
                format_type = "&type=mp4";
            }
            // The backup pass swaps in hash_yedek for hash.
            mHash = !isBackup ? hRequest.getString("hash") : hRequest.getString("hash_yedek");

            //Encode our Video Url
            String VIDEO_URL = URLEncoder.encode("https://www.youtube.com/watch?v=" + videoId, "UTF-8");
            String tUrl = String.format(app_type + "fetch?v=%s&%s%s", VIDEO_URL, mHash, format_type);
            logError("URL IS=>" + tUrl);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(tUrl); //Conversion status endpoint
            requestBuilder.get();
            Request request = requestBuilder.build();
            try {

                Response response = client.newCall(request).execute();
                if (response.body() != null) {
                    String bodyResult = response.body().string();
                    Log.d("XXXRESPONSE", bodyResult);
                    JSONObject json = new JSONObject(bodyResult);

                    //Fetch Params

                    RequestParams mResponse = new RequestParams();

                    // Each field falls back to "" or 0 when absent, so a sparse reply does not
                    // throw.
                    String tStatus = json.has("status") ? json.getString("status") : "";
                    String step_id = json.has("step_id") ? json.getString("step_id") : "";
                    String urlImpl = json.has("url") ? json.getString("url") : "";
                    String videoUrl = json.has("video_url") ? json.getString("video_url") : "";
                    int step_progress = json.has("step_progress") ? json.getInt("step_progress") : 0;
                    int progress = json.has("progress") ? json.getInt("progress") : 0;
                    // ready is 1 only when the key exists and holds true.
                    int ready = (json.has("ready") && json.getBoolean("ready")) == true ? 1 : 0;
                    String message = json.has("message") ? json.getString("message") : "";
                    int timeout = json.has("timeout") ? json.getInt("timeout") : 0;


                    mResponse.put("status", tStatus);
                    mResponse.put("step_id", step_id);
                    mResponse.put("url", urlImpl);
                    mResponse.put("video_url", videoUrl);
                    mResponse.put("step_progress", step_progress);
                    mResponse.put("progress", progress);
                    mResponse.put("ready", ready);
                    mResponse.put("message", message);
                    mResponse.put("timeout", timeout);
                    logError("status=>" + mResponse.getString("status") + " | step=>" + mResponse.getString("step_id") + " | progress=>" + mResponse.getInt("progress") + " | step_progress=>" + mResponse.getInt("step_progress"));

                    // A "disabled" message on the primary hash triggers one retry with the backup
                    // hash; that call passes isBackup true, so it cannot recurse again.
                    if (!isBackup && mResponse.getString("message").contains("disabled")) {
                        return requestConversion(videoId, contentType, true);
                    }
                    return Single.just(mResponse);
                } else {
                    return Single.just(new RequestParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned after a caught exception; it carries none of the keys put above.
            return Single.just(new RequestParams());

        }).subscribeOn(Schedulers.io());
    }

    //Start a Webview Download and relay its' callbacks
    private static Single<MediaRequest> startWebviewDownload(ExtractorSettings pSettings, Context context, MediaRequest mediaRequest, MediaType contentType, PlayQueueItem.ProgressReporter progress) {
        // Single.fromPublisher expects exactly one item before completion, which is what the
        // callback emits. Subscribing on the main thread creates the WebView on the UI thread, as
        // Android requires, and observeOn hands the result back to the IO scheduler.
        return Single.fromPublisher(new WebviewDownloadSource(context, progress, contentType, pSettings, mediaRequest))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io());
    }

    //Poll our Server Status and receive Progress Updates
    public static Single<MediaRequest> pollConversionStatus(Context context, MediaRequest mediaRequest, MediaType contentType, PlayQueueItem.ProgressReporter progress) {
        // Set by every terminal branch below; branches that wait leave it false so repeatUntil
        // polls again.
        AtomicBoolean isRequestComplete = new AtomicBoolean(false);
        // Each poll re-runs requestConversion from the start. Only the config is cached, so the
        // hashes and the conversion request are fetched again each time.
        return requestConversion(mediaRequest.getVideoId(), contentType, false).flatMap(
                (hResponse) -> {


                    if (hResponse.getString("status") == null) {
                        logError("status is null, will finish progress");
                        isRequestComplete.set(true);
                        progress.report(-1, hResponse.getInt("progress"));
                        return Single.just(mediaRequest);
                    }

                    if (hResponse.getString("status").equalsIgnoreCase("ok")) {

                        // The job is still in progress while step_id is not "done" and ready is
                        // not positive.
                        if (!hResponse.getString("step_id").equalsIgnoreCase("done") && hResponse.getInt("ready") <= 0) {

                            if (hResponse.getString("step_id").equalsIgnoreCase("converting") ||
                                    hResponse.getString("step_id").equalsIgnoreCase("fetching_information")) {
                                logWarning("converting, step_progress:" + hResponse.getInt("step_progress") + ", will wait " + hResponse.getInt("timeout") + " sec");
                                // Blocks the IO thread for the server's timeout in seconds, so 5
                                // sleeps 5000 ms; a missing timeout is 0, which polls again at
                                // once.
                                Thread.sleep((hResponse.getInt("timeout") * 1000));

                                progress.report(3, hResponse.getInt("step_progress"));
                            } else {
                                logError("step_id is undefined, will finish progress [" + hResponse.getString("step_id") + "]");
                                isRequestComplete.set(true);
                                progress.report(-1, hResponse.getInt("progress"));
                            }

                            // Returning with the flag unset makes repeatUntil poll again.
                            return Single.just(mediaRequest);
                        }

                        logError("success url:" + hResponse.getString("url"));
                        logError("success video_url:" + hResponse.getString("video_url"));
                        // Reached when step_id is "done" or ready is positive.
                        isRequestComplete.set(true);
                        //Initiate Download on progress manager
                        progress.report(4, hResponse.getInt("progress"));

                        if (contentType == MediaType.AUDIO_STREAM) {
                            mediaRequest.getStreams().add(new StreamFormat(String.format("%s%s", System.getProperty("record.scheme", "https:"), hResponse.getString("url")), AudioFormat.MP3, 250, "record"));
                        } else {
                            mediaRequest.getFormats().add(new MediaVariant(String.format("%s%s", System.getProperty("record.scheme", "https:"), hResponse.getString("video_url")), AudioFormat.MPEG_4, "800x600"));
                        }
                        return Single.just(mediaRequest);
                    }

                    // All three step_id branches sleep for the timeout and report stage 1 with
                    // step_progress; they differ only in their log text.
                    if (hResponse.getString("status").equalsIgnoreCase("timeout") || hResponse.getString("status").equalsIgnoreCase("queued") || hResponse.getString("status").equalsIgnoreCase("downloading")) {
                        if (hResponse.getString("step_id").equalsIgnoreCase("waiting_for_worker")) {
                            logWarning("waiting for worker, will wait " + hResponse.getInt("timeout") + " sec");
                            Thread.sleep((hResponse.getInt("timeout") * 1000));


                            progress.report(1, hResponse.getInt("step_progress"));
                        } else if (hResponse.getString("step_id").equalsIgnoreCase("in_queue") || hResponse.getString("step_id").equalsIgnoreCase("fetching_information")) {
                            logWarning("waiting in queue, will wait " + hResponse.getInt("timeout") + " sec");
                            Thread.sleep((hResponse.getInt("timeout") * 1000));


                            progress.report(1, hResponse.getInt("step_progress"));
                        } else {
                            logWarning("waiting in queue, will wait " + hResponse.getInt("timeout") + " sec");
                            Thread.sleep((hResponse.getInt("timeout") * 1000));


                            progress.report(1, hResponse.getInt("step_progress"));
                        }
                        return Single.just(mediaRequest);
                    }
                    // Both error branches and an unknown status stop polling with stage -1;
                    // fetchAudioSource then tries the next extractor if nothing was added.
                    if (hResponse.getString("status").equalsIgnoreCase("error") && hResponse.getString("message").contains("60 minutes")) {
                        logError("status is error, will finish progress [" + hResponse.getString("status") + "]");
                        isRequestComplete.set(true);
                        progress.report(-1, hResponse.getInt("progress"));
                    } else if (hResponse.getString("status").equalsIgnoreCase("error")) {
                        logError("status is error, will try alternative [" + hResponse.getString("status") + "]");
                        isRequestComplete.set(true);
                        progress.report(-1, hResponse.getInt("progress"));
                    } else {

                        logError("status is undefined, will finish progress [" + hResponse.getString("status") + "]");
                        isRequestComplete.set(true);
                        progress.report(-1, hResponse.getInt("progress"));
                    }

                    return Single.just(mediaRequest);
                }).onErrorReturn(error -> {
                    // Any error, including an interrupted sleep or a failure from
                    // requestConversion, ends polling with stage -1 and 0 percent.
                    error.printStackTrace();
                    isRequestComplete.set(true);
                    progress.report(-1, 0);
                    return mediaRequest;
                })
                .repeatUntil(isRequestComplete::get)
                .lastOrError();
    }

    //Extract the Youtube streams directly, retrying up to 3 times when the audio stream is empty
    private static Single<MediaRequest> extractYoutubeStreams(Context context, MediaRequest mediaRequest, MediaType contentType, PlayQueueItem.ProgressReporter progress, int retryCount) {
        // fromCallable runs on whatever thread subscribes; this method sets no scheduler of its
        // own.
        return Single.fromCallable(() -> {
            try {
                progress.report(2, 0);
                VideoInfo videoInfo = ExtractorService.getInstance(0).getVideoInfo("https://www.youtube.com/watch?v=" + mediaRequest.getVideoId());
                // Math.random()*20+32 cast to int gives 32 to 51; the next report gives 64 to 93.
                progress.report(2, (int) (Math.random() * 20 + 32));
                videoInfo.load();
                progress.report(2, (int) (Math.random() * 30 + 64));
                for (int i = 0; i < videoInfo.getAudioItems().size(); i++) {
                    AudioItem audioItem = videoInfo.getAudioItems().get(i);
                    // Only audio items with format id 256 are probed and added; the others are
                    // just logged.
                    if (audioItem.getFormat().id == 256) {

                        String tUrl = audioItem.getUrl();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(tUrl);
                        Request request = requestBuilder.build();
                        // A GET to the stream URL, made only to read its content length, with
                        // every redirect hop logged.
                        Response response = createHttpClient(true).newCall(request).execute();
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.d("AUDIO_SOURCE_MANAGER", "body is null" + " retry=" + retryCount);
                            // With retryCount starting at 0, retries run at 1, 2 and 3, so a URL
                            // that keeps failing gets four extractions in total; each retry blocks
                            // on the full nested extraction.
                            if (retryCount >= 3) {
                                return mediaRequest;
                            }
                            return (MediaRequest) extractYoutubeStreams(context, mediaRequest, contentType, progress, retryCount + 1)
                                    .blockingGet();
                        }
                        // OkHttp reports -1 when the length is unknown, which the check below
                        // treats the same as 0.
                        long contentLength = body.contentLength();

                        // The body is closed unread to release the connection.
                        body.close();
                        if (contentLength <= 0) {
                            Log.d("AUDIO_SOURCE_MANAGER", "content length is 0" + " retry=" + retryCount);
                            if (retryCount >= 3) {
                                return mediaRequest;
                            }
                            return (MediaRequest) extractYoutubeStreams(context, mediaRequest, contentType, progress, retryCount + 1)
                                    .blockingGet();
                        }
                        Log.d("AUDIO_SOURCE_MANAGER", "got url content length is " + contentLength + ", retry=" + retryCount);
                        mediaRequest.getStreams().add(new StreamFormat(
                                audioItem.getUrl(),
                                AudioFormat.getFormatById(audioItem.getFormat().id),
                                audioItem.getBitrate(),
                                "api"

                        ));

                    }
                    Log.d("AUDIO_SOURCE_MANAGER", "audio: id=" + audioItem.getFormat().id + " q:" + audioItem.getQuality() + " - c:" + audioItem.getCodec() + " - b:" + audioItem.getSize() + " - u:" + audioItem.getUrl());

                }
                for (int i = 0; i < videoInfo.getVideoItems().size(); i++) {
                    VideoItem videoItem = videoInfo.getVideoItems().get(i);
                    // Only video items with format id 0 are added as variants.
                    if (videoItem.getFormat().id == 0) {
                        mediaRequest.getFormats().add(new MediaVariant(videoItem.getUrl(), AudioFormat.getFormatById(videoItem.getFormat().id), videoItem.getResolution()));

                    }

                    Log.d("AUDIO_SOURCE_MANAGER", "video: id=" + videoItem.getFormat().id + " q:" + videoItem.getQuality() + " - c:" + videoItem.getCodec() + " - b:" + videoItem.getBitrate() + " - u:" + videoItem.getUrl());
                }
                // The request is marked ready only when extraction gets through without an
                // exception.
                mediaRequest.setReady(true);
                progress.report(4, 100);
            } catch (ExtractionException e) {
                progress.report(-2, 0);
                e.printStackTrace();
            } catch (IOException e) {
                progress.report(-2, 0);
                e.printStackTrace();
            } catch (Exception e) {
                progress.report(-2, 0);
            }
            return mediaRequest;
        });
    }

    //---------------------------------UTILITIES/ACCESS-------------------------------------------//
    //Log a XXXResponse debug message
    public static void logInfo(String mMessage) {
        Log.d("XXXResponse", mMessage);
    }
}
