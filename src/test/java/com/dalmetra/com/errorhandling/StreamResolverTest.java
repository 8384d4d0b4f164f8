package com.dalmetra.com.errorhandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.media.ExtractorSettings;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.api.ApiClient;

import io.reactivex.observers.TestObserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.TlsVersion;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

// Stream resolution through the configured extractors, against the stand-in server
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamResolverTest.LoadedWebView.class)
public class StreamResolverTest {
    /**
     * An eleven-character id that the local server knows; its media is served at base + "media/" +
     * id with an .m4a or .mp3 ending.
     */
    private static final String KNOWN = "Qm3vT7pLx2A";
    private static Process server;
    private static String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Records only the status of each report, in order. The tests expect the last one to be 4 on
     * success and negative on failure.
     */
    private final PlayQueueItem.ProgressReporter reporter = (status, progress) -> codes.add(status);

    // Remembers the last WebView that loaded a page, so the test can act as its page
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * Static, so it is shared across tests. Every loadUrl overwrites it, so read it only after
         * the current test's WebView has loaded.
         */
        static LoadedWebView last;

        @Implementation
        protected void loadUrl(String url) {
            last = this;
            super.loadUrl(url);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port. Stderr is discarded so that output nobody
        // reads cannot fill the pipe and stall the server.
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server prints its first line, the base URL. The base ends in a slash,
        // so paths such as "main" and "media/" are appended directly.
        base = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The code under test reads these properties. youtube.url gets the base without its
        // trailing slash.
        System.setProperty("youtube.url", base.substring(0, base.length() - 1));
        System.setProperty("record.scheme", "http:");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void loadConfig() throws Exception {
        // The "\A" delimiter makes next() return the whole response. The config is fetched again
        // before each test because tests edit the extractor list and settings in place.
        try (Scanner in = new Scanner(new URL(base + "main").openStream()).useDelimiter("\\A")) {
            AppState.getInstance().data = ApiClient.gson.fromJson(in.next(), ApiConfig.class);
        }
        AppState.getInstance().config = null;
    }

    // Keeps only the config's extractors of these types, in this order
    private void useExtractors(String... types) {
        // The result follows the order of the arguments, not the config. A type that is not in the
        // config adds nothing, and a type with several entries adds all of them.
        ArrayList<ExtractorSettings> all = AppState.getInstance().data.extractors.audioExtractors, chosen = new ArrayList<>();
        for (String type : types) {
            for (ExtractorSettings settings : all) {
                if (settings.type.equals(type)) chosen.add(settings);
            }
        }
        AppState.getInstance().data.extractors.audioExtractors = chosen;
    }

    private MediaRequest resolve(String id) {
        MediaRequest request = new MediaRequest(MediaType.AUDIO_STREAM, id, "Song");
        // The timeout turns a hang into an error instead of a test that never ends. blockingGet
        // rethrows any error, so failures must come back as a request with no streams.
        return StreamResolver.fetchAudioSource(context, request, MediaType.AUDIO_STREAM, reporter)
                .timeout(60, TimeUnit.SECONDS).blockingGet();
    }

    private int lastCode() {
        // Throws if nothing was reported yet, since it reads index size - 1 of an empty list.
        return codes.get(codes.size() - 1);
    }

    @Test
    public void internalExtractorFindsTheM4aStream() {
        useExtractors("internal");
        MediaRequest request = resolve(KNOWN);
        assertEquals(base + "media/" + KNOWN + ".m4a", request.getStreams().get(0).getUrl());
        assertTrue(codes.contains(2));
        assertEquals(4, lastCode());
    }

    @Test
    public void recordExtractorPollsTheConversionServer() {
        useExtractors("record");
        MediaRequest request = resolve(KNOWN);
        assertEquals(base + "media/" + KNOWN + ".mp3", request.getStreams().get(0).getUrl());
        assertTrue(codes.contains(1) && codes.contains(3));
        assertEquals(4, lastCode());
    }

    @Test
    public void apiExtractorPollsTheStatusApi() {
        useExtractors("api");
        MediaRequest request = resolve(KNOWN);
        assertEquals(base + "media/" + KNOWN + ".mp3", request.getStreams().get(0).getUrl());
        assertTrue(codes.contains(1));
        assertEquals(4, lastCode());
    }

    @Test
    public void failingExtractorHandsOverToTheNext() {
        useExtractors("record", "internal");
        AppState.getInstance().data.appInfo.passme = 0; // the conversion server refuses this app
        MediaRequest request = resolve(KNOWN);
        // The refused extractor reports -1 first. Only then does the next one in the list take
        // over.
        assertEquals(-1, (int) codes.get(0));
        assertEquals(base + "media/" + KNOWN + ".m4a", request.getStreams().get(0).getUrl());
        assertEquals(4, lastCode());
    }

    @Test
    public void unknownVideoEndsInAnError() {
        useExtractors("internal", "record");
        // Same length as a real id, but the server does not know it.
        MediaRequest request = resolve("zzzzzzzzzzz");
        assertTrue(request.getStreams().isEmpty());
        assertTrue(codes.contains(-2));
        assertTrue(lastCode() < 0);
    }

    @Test
    public void webExtractorRunsTheHiddenWebView() {
        TestObserver<MediaRequest> observer = startWebExtractor();
        ExtractorSettings settings = AppState.getInstance().data.extractors.audioExtractors.get(0);
        // The extractor's page URL is its template with ${ID} replaced by the id.
        assertEquals(settings.url.replace("${ID}", KNOWN), LoadedWebView.last.getLastLoadedUrl());

        // the page starts its download: the WebView hands the file's URL to the resolver
        String file = base + "media/" + KNOWN + ".mp3";
        // Only the URL and the MIME type carry anything here. The user agent and the content
        // disposition are empty, and the length is 0.
        LoadedWebView.last.getDownloadListener().onDownloadStart(file, "", "", "audio/mpeg", 0);
        observer.awaitDone(30, TimeUnit.SECONDS);
        assertEquals(file, observer.values().get(0).getStreams().get(0).getUrl());
        assertEquals(4, lastCode());
    }

    @Test
    public void clientsOfferNoObsoleteTlsVersionsOrRc4() {
        // Only the TLS specs are checked, because a cleartext spec has no versions or suites.
        for (ConnectionSpec spec : StreamResolver.createHttpClient(true).connectionSpecs()) {
            if (spec.isTls()) {
                // List equality: exactly TLS 1.2, with nothing else offered.
                assertEquals(List.of(TlsVersion.TLS_1_2), spec.tlsVersions());
                assertTrue(spec.cipherSuites().stream().noneMatch(suite -> suite.javaName().contains("RC4")));
            }
        }
    }

    /**
     * Idling the main looper lets the hidden WebView be created and load its page.
     * LoadedWebView.last is unset or stale until then.
     */
    private TestObserver<MediaRequest> startWebExtractor() {
        useExtractors("web");
        MediaRequest request = new MediaRequest(MediaType.AUDIO_STREAM, KNOWN, "Song");
        TestObserver<MediaRequest> observer = StreamResolver.fetchAudioSource(context, request, MediaType.AUDIO_STREAM, reporter).test();
        // Without this, the WebView's loadUrl never runs and LoadedWebView.last is not set for
        // this test.
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    private void idleUntilDone(TestObserver<MediaRequest> observer) throws InterruptedException {
        // Up to 600 passes of 50 ms, about 30 s. Background work runs in real time, but whatever
        // it posts back to the main thread runs only when the looper is idled.
        for (int i = 0; i < 600 && !observer.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        observer.assertComplete();
    }

    @Test
    public void webExtractorChecksTheMimeTypeOffTheMainThread() throws Exception {
        TestObserver<MediaRequest> observer = startWebExtractor();
        ExtractorSettings settings = AppState.getInstance().data.extractors.audioExtractors.get(0);
        // Changed after the extractor started. The test relies on these settings being read when
        // the download begins.
        settings.checkMimeType = true;
        settings.allowed = new ArrayList<>(List.of("audio/mpeg"));

        String file = base + "media/" + KNOWN + ".mp3";
        LoadedWebView.last.getDownloadListener().onDownloadStart(file, "", "", "audio/mpeg", 0);
        assertFalse(codes.contains(4)); // the listener returned at once: the server is asked on another thread
        idleUntilDone(observer);
        assertEquals(file, observer.values().get(0).getStreams().get(0).getUrl());
        assertEquals(4, lastCode());
    }

    @Test
    public void webExtractorPageFinishesOnceAndReportsErrorsAtOnce() throws Exception {
        TestObserver<MediaRequest> failing = startWebExtractor();
        // "JSIAPP" is the name the extractor's JavaScript interface is registered under. Its
        // methods are called the way the page script would call them.
        Object page = LoadedWebView.last.getJavascriptInterface("JSIAPP");
        Method error = page.getClass().getDeclaredMethod("error", String.class);
        // getDeclaredMethod with setAccessible works whatever the method's access is.
        error.setAccessible(true);
        error.invoke(page, "No such video");
        idleUntilDone(failing); // well before the page timeout
        assertTrue(codes.contains(-2));

        codes.clear();
        TestObserver<MediaRequest> observer = startWebExtractor();
        page = LoadedWebView.last.getJavascriptInterface("JSIAPP");
        Method finish = page.getClass().getDeclaredMethod("finish", String.class, int.class);
        finish.setAccessible(true);
        String file = base + "media/" + KNOWN + ".mp3";
        // Three deliveries of the same file: two finish calls and a download start. The request
        // must still end with one stream and a single 4.
        finish.invoke(page, null, 1000);    // the file comes later...
        finish.invoke(page, file, 0);       // ...here it is, and its download starts as well
        LoadedWebView.last.getDownloadListener().onDownloadStart(file, "", "", "audio/mpeg", 0);
        idleUntilDone(observer);
        // Advances the main looper clock past a pending timer. A late timer must not add a second
        // result or a second 4.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the resource timeout
        assertEquals(1, observer.values().get(0).getStreams().size());
        assertEquals(1, Collections.frequency(codes, 4));
        assertEquals(4, lastCode());
    }
}
