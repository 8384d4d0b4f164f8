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

import j.b.a.a.a.g;

import java.util.ArrayList;

import k.a.f;

import o.l_2;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiClient {

    private static l_2 apiRetrofit;
    private static l_2 proxyRetrofit;
    private static l_2 suggestRetrofit;
    public static SuggestApi suggestService = buildSuggestRetrofit().a(SuggestApi.class);
    public static ShortUrlApi downloadService = buildSuggestRetrofit().a(ShortUrlApi.class);
    public static SearchApi adsService = buildApiRetrofit().a(SearchApi.class);
    private static SaveApi configService = null;

    private static l_2 buildApiRetrofit() {
        if (apiRetrofit != null) {
            return apiRetrofit;
        }
        l_2.b builder = new l_2.b();
        builder.a("https://backend.example/apiv2/com.dalmetra.com/");
        builder.a(o.o.a.a.a());
        builder.a(g.a());
        builder.a(StreamResolver.createHttpClient(false));
        apiRetrofit = builder.a();
        return apiRetrofit;
    }

    public static SaveApi getConfigService() {
        if (configService == null) {
            configService = buildProxyRetrofit().a(SaveApi.class);
        }
        return configService;
    }

    private static l_2 buildProxyRetrofit() {
        if (proxyRetrofit != null) {
            return proxyRetrofit;
        }
        l_2.b builder = new l_2.b();
        builder.a(AppState.getInstance().data.secondaryApi.saveUrl);
        builder.a(o.o.a.a.a());
        builder.a(g.a());
        builder.a(StreamResolver.createHttpClient(false));
        proxyRetrofit = builder.a();
        return proxyRetrofit;
    }

    private static l_2 buildSuggestRetrofit() {
        if (suggestRetrofit != null) {
            return suggestRetrofit;
        }
        l_2.b builder = new l_2.b();
        builder.a("https://suggestqueries.google.com/");
        builder.a(o.o.a.a.a());
        builder.a(g.a());
        builder.a(StreamResolver.createHttpClient(false));
        suggestRetrofit = builder.a();
        return suggestRetrofit;
    }

    public static f<ArrayList<String>> searchSuggestions(String locale, String str) {

        return suggestService.getCompletions("firefox", str, "yt", locale)
                .b(k.a.a0.a.b())
                .a(k.a.t.b.a.a())
                .c(response -> {
                    String body = response.i();
                    return parseStringArray(new JSONArray(body).getJSONArray(1));
                });
    }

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
    public static f<StatusItem> pollDownloadStatus(String id, ProgressReporter progress) {
        return downloadService.fetch(id)
                .a(item -> {
                    switch (item.type) {
                        case "error":
                            progress.report(0, 0);
                            break;
                        case "download":
                            progress.report(4, 100);
                            break;
                        case "queued":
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
                    if (!item.success) {
                        return f.b(item);
                    }
                    switch (item.type) {
                        case "queued":
                            Thread.sleep(item.timeout);
                            return pollDownloadStatus(item.url, progress);
                        case "download":
                        case "error":
                            return f.b(item);
                        default:
                            throw new Exception("Unknown type!");
                    }
                });
    }
}
