/*
 * Builds the app's Retrofit clients and the calls made through them. Three Retrofit instances are
 * cached in static fields, and each is built once with the shared Gson, the RxJava2 call adapter
 * and StreamResolver's HTTP client. Three services are created as the class initializes, but the
 * save service waits for getConfigService because its base URL comes from AppState.
 * searchSuggestions turns a completion reply into strings, and pollDownloadStatus keeps fetching
 * while the server answers queued.
 */
package com.dalmetra.com.api;

import android.util.Log;

import com.dalmetra.com.AppState;
import com.dalmetra.com.api.response.StatusItem;
import com.dalmetra.com.network.service.SaveApi;
import com.dalmetra.com.network.service.SearchApi;
import com.dalmetra.com.network.service.ShortUrlApi;
import com.dalmetra.com.network.service.SuggestApi;
import com.dalmetra.com.errorhandling.StreamResolver;
import com.dalmetra.com.player.playqueue.PlayQueueItem.ProgressReporter;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.ArrayList;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import j.a.d.v.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiClient {

    // The one Gson that reads the backend's JSON: a field's key is its @c value, else its name.
    public static final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
        c key = field.getAnnotation(c.class);
        return key != null ? key.value() : field.getName();
    }).create();

    /**
     * Static fields initialize top to bottom, so these are still null and gson is already set when
     * the service fields below call the build methods; putting gson after those fields would pass
     * null to GsonConverterFactory.create, which rejects it.
     */
    private static Retrofit apiRetrofit;
    private static Retrofit proxyRetrofit;
    private static Retrofit suggestRetrofit;
    public static SuggestApi suggestService = buildSuggestRetrofit().create(SuggestApi.class);
    /**
     * Built from the same cached Retrofit as suggestService, so its paths resolve against the
     * suggest base URL.
     */
    public static ShortUrlApi downloadService = buildSuggestRetrofit().create(ShortUrlApi.class);
    public static SearchApi adsService = buildApiRetrofit().create(SearchApi.class);
    private static SaveApi configService = null;

    private static Retrofit buildApiRetrofit() {
        if (apiRetrofit != null) {
            return apiRetrofit;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        // The backend.url system property, if set, replaces the default; it is read only on this
        // first build.
        builder.baseUrl(System.getProperty("backend.url", "https://backend.example/apiv2/com.dalmetra.com/"));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(StreamResolver.createHttpClient(false));
        apiRetrofit = builder.build();
        return apiRetrofit;
    }

    /**
     * Lazy because buildProxyRetrofit reads AppState data: calling this before data and its
     * secondaryApi are set throws NullPointerException, and the URL seen on the first call stays
     * in use for the life of the process.
     */
    public static SaveApi getConfigService() {
        if (configService == null) {
            configService = buildProxyRetrofit().create(SaveApi.class);
        }
        return configService;
    }

    private static Retrofit buildProxyRetrofit() {
        if (proxyRetrofit != null) {
            return proxyRetrofit;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppState.getInstance().data.secondaryApi.saveUrl);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(StreamResolver.createHttpClient(false));
        proxyRetrofit = builder.build();
        return proxyRetrofit;
    }

    private static Retrofit buildSuggestRetrofit() {
        if (suggestRetrofit != null) {
            return suggestRetrofit;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty("suggest.url", "https://suggestqueries.google.com/"));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(StreamResolver.createHttpClient(false));
        suggestRetrofit = builder.build();
        return suggestRetrofit;
    }

    public static Flowable<ArrayList<String>> searchSuggestions(String locale, String str) {

        // Requests run on the io scheduler, but map follows observeOn, so the body is read and
        // parsed on the main thread. Element 1 of the reply array is the list:
        // ["ab",["abc","abd"]] gives [abc, abd]. Any other shape makes the JSON call throw and
        // ends the Flowable with onError.
        return suggestService.getCompletions("firefox", str, "yt", locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    String body = response.string();
                    return parseStringArray(new JSONArray(body).getJSONArray(1));
                });
    }

    /**
     * A null array gives an empty list; elements go through toString, so a number 5 becomes "5".
     */
    private static ArrayList<String> parseStringArray(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i).toString());
            }
        }
        return list;
    }

    // Reports progress for each status, then polls again after the server's timeout while queued.
    public static Flowable<StatusItem> pollDownloadStatus(String id, ProgressReporter progress) {
        return downloadService.fetch(id)
                .flatMap(item -> {
                    // A null type throws NullPointerException from the String switch and ends the
                    // stream with an error.
                    switch (item.type) {
                        case "error":
                            progress.report(0, 0);
                            break;
                        case "download":
                            progress.report(4, 100);
                            break;
                        case "queued":
                            // A queued item without status reports (0, 0); a status outside the
                            // four below reports nothing.
                            if (item.status == null) {
                                progress.report(0, 0);
                            } else {
                                switch (item.status) {
                                    case "queued":
                                        progress.report(1, 0);
                                        break;
                                    case "processing":
                                        progress.report(1, 30);
                                        break;
                                    case "downloading":
                                        progress.report(2, 60);
                                        break;
                                    case "converting":
                                        progress.report(3, 80);
                                        break;
                                }
                            }
                            break;
                    }
                    Log.d("XXXResponse", String.format("%s, type: %s, status: %s", id, item.type, item.status));
                    // An unsuccessful item is emitted as is, so a queued failure stops polling.
                    if (!item.success) {
                        return Flowable.just(item);
                    }
                    switch (item.type) {
                        case "queued":
                            // Sleeps timeout milliseconds on whichever thread delivered the item,
                            // since no scheduler is set here, then polls again with this reply's
                            // url as the id. Example: a queued item with status processing,
                            // timeout 2000 and url u2 reports (1, 30), waits two seconds, then
                            // fetches u2.
                            Thread.sleep(item.timeout);
                            return pollDownloadStatus(item.url, progress);
                        case "download":
                        case "error":
                            return Flowable.just(item);
                        default:
                            throw new Exception("Unknown type!");
                    }
                });
    }
}
