package com.dalmetra.com.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.adapters.DownloadAdapter;
import com.dalmetra.com.dialogs.DownloadMenuItemListDialogFragment;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.player.MainActivity;
import com.dalmetra.com.util.FakeMediaStore;
import com.dalmetra.com.api.ApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeMediaStore.Scanner.class)
public class DownloadJobTest {
    private static Process server;
    private static String base;

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // This class runs a server of its own on any free port and stops it after the class. Its
        // base URL is the first line it prints.
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        base = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Unlike StandInServer, this keeps the trailing slash.
        System.setProperty("youtube.url", base);
        System.setProperty("backend.url", base + "apiv2/com.dalmetra.com/");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        Field instance = AppState.class.getDeclaredField("instance"); // folders follow this test's storage
        instance.setAccessible(true);
        instance.set(null, null);
        // Reads the config over HTTP and parses it with the app's gson, giving each test a fresh
        // copy it may change.
        String json = new OkHttpClient().newCall(new Request.Builder().url(base + "apiv2/com.dalmetra.com/main").build())
                .execute().body().string();
        AppState.getInstance().data = ApiClient.gson.fromJson(json, ApiConfig.class);
        FakeMediaStore.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records callbacks as strings, with the status, so tests can check which stages were
        // passed.
        DownloadManager.setListener(new DownloadManager.Listener() {
            public void onListChanged(ArrayList<DownloadTask> items) { }
            public void onStarted(DownloadTask item) { events.add("started"); }
            public void onUpdate(DownloadTask item) { events.add("status " + item.status); }
            public void onRemoved(DownloadTask item) { events.add("removed"); }
            public void onFinished(DownloadTask item) { events.add("finished " + item.status); }
        });
    }

    private void keepExtractor(String type) {
        // Drops every audio extractor but the named type, so only that path is tried.
        AppState.getInstance().data.extractors.audioExtractors.removeIf(settings -> !settings.type.equals(type));
    }

    private DownloadTask download(MediaType type, String id, String title) throws InterruptedException {
        MediaRequest request = new MediaRequest(type, id, title);
        request.setThumbnailUrl(base + "vi/" + id + "/hqdefault.jpg");
        request.setChannelTitle("Piano Rooms");
        return download(request);
    }

    private DownloadTask download(MediaRequest request) throws InterruptedException {
        DownloadTask task = new DownloadTask(request);
        // Granting before the start lets the download begin at once instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager.startDownload(task, activity);
        return waitFor(task);
    }

    private DownloadTask waitFor(DownloadTask task) throws InterruptedException {
        // Ends on status 7, a finished download, or on any negative status, an error. Otherwise
        // gives up after 1200 × 50 ms, about 60 seconds, and returns the task as it is.
        for (int i = 0; i < 1200 && task.status != 7 && task.status >= 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task;
    }

    @Test
    public void downloadsMp3ConvertedFromM4aAndMp4() throws Exception {
        DownloadTask mp3 = download(MediaType.AUDIO_STREAM, "Qm3vT7pLx2A", "Morning Piano Session");

        assertEquals(7, mp3.status);
        // containsAll checks that each stage was reported, not their order.
        assertTrue(events.toString(), events.containsAll(List.of("started", "status 5", "status 3", "status 6", "finished 7")));
        File file = new File(AppState.getInstance().musicDir, "Morning Piano Session.mp3");
        assertEquals(file, mp3.file);
        Tag tag = AudioFileIO.read(file).getTag(); // read as MP3: the m4a was converted
        assertEquals("Morning Piano Session", tag.getFirst(FieldKey.TITLE));
        assertNotNull(tag.getFirstArtwork());

        events.clear();
        DownloadTask mp4 = download(MediaType.VIDEO_STREAM, "Wd2kL5rTn9H", "Acoustic Guitar Dreams");

        assertEquals(7, mp4.status);
        // A non-empty file shows the video was written.
        assertTrue(new File(AppState.getInstance().videoDir, "Acoustic Guitar Dreams.mp4").length() > 0);
    }

    @Test
    public void tagsMp3FromStatusApi() throws Exception {
        keepExtractor("api");
        DownloadTask mp3 = download(MediaType.AUDIO_STREAM, "Rk8wN2sYb5C", "Rain Song");

        assertEquals(7, mp3.status);
        Tag tag = AudioFileIO.read(new File(AppState.getInstance().musicDir, "Rain Song.mp3")).getTag();
        assertEquals("Rain Song", tag.getFirst(FieldKey.TITLE));
        assertEquals("Piano Rooms", tag.getFirst(FieldKey.ARTIST));
        assertNotNull(tag.getFirstArtwork());
    }

    @Test
    public void unknownVideoEndsInError() throws Exception {
        // With only the internal extractor, an unknown id ends in status -2 and leaves no file.
        keepExtractor("internal");
        DownloadTask task = download(MediaType.AUDIO_STREAM, "unknown0000", "Nothing Here");

        assertEquals(-2, task.status);
        assertFalse(events.contains("finished 7"));
        assertFalse(new File(AppState.getInstance().musicDir, "Nothing Here.mp3").exists());
    }

    @Test
    public void errorAnswerOrMissingCoverEndsInError() throws Exception {
        MediaRequest missing = new MediaRequest(MediaType.AUDIO_STREAM, "unknown0000", "Missing Song");
        missing.getStreams().add(new StreamFormat(base + "media/unknown0000.mp3", AudioFormat.MP3, 250, null)); // answers 404
        // A 404 on the stream ends in status -1 and leaves no file.
        assertEquals(-1, download(missing).status);
        assertFalse(new File(AppState.getInstance().musicDir, "Missing Song.mp3").exists());

        MediaRequest coverless = new MediaRequest(MediaType.AUDIO_STREAM, "Qm3vT7pLx2A", "No Cover");
        coverless.getStreams().add(new StreamFormat(base + "media/Qm3vT7pLx2A.m4a", AudioFormat.M4A, 128, null));
        coverless.setReady(true); // an m4a to convert
        coverless.setThumbnailUrl(base + "nothing/here.jpg");
        // A cover that cannot be fetched also ends in -1.
        assertEquals(-1, download(coverless).status);
        // The m4a kept for converting is removed after the failure.
        assertFalse(new File(activity.getFilesDir(), "Musics/No Cover.m4a").exists());
    }

    @Test
    public void waitsForPermissionAndStartsWhenGranted() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        DownloadTask task = new DownloadTask(new MediaRequest(MediaType.VIDEO_STREAM, "Bx7gF1qZs4J", "Electric Guitar Anthem"));
        DownloadManager.startDownload(task, main);

        // Without the permission, the task waits in AppState.client and permission is requested
        // with request code 1.
        assertEquals(task, AppState.getInstance().client);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(events.contains("started"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Once permission is granted, the waiting task is taken out of client and started.
        assertNull(AppState.getInstance().client);
        assertEquals(7, waitFor(task).status);
        assertTrue(new File(AppState.getInstance().videoDir, "Electric Guitar Anthem.mp4").exists());
        RecyclerView list = main.findViewById(R.id.download_list); // the activity listens now
        assertEquals(task, ((DownloadAdapter) list.getAdapter()).items.get(0));

        // the item menu of a finished download offers play and remove; remove takes it off the list
        DownloadMenuItemListDialogFragment menu = DownloadMenuItemListDialogFragment.newInstance(task, main);
        menu.show(main.getSupportFragmentManager(), "DOWNLOAD_ITEM_MENU");
        shadowOf(Looper.getMainLooper()).idle();
        // A finished download cannot be cancelled, so its cancel button is hidden.
        assertEquals(View.GONE, menu.getView().findViewById(R.id.btn_cancel).getVisibility());
        menu.getView().findViewById(R.id.btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((DownloadAdapter) list.getAdapter()).items.contains(task));

        // after the system recreated the screen and its menu, play hands the video to a viewer through the app's provider
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath()); // as on a device
        DownloadMenuItemListDialogFragment.newInstance(task, main).show(main.getSupportFragmentManager(), "DOWNLOAD_ITEM_MENU");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating rebuilds the activity and restores the menu from the fragment manager under
        // its tag. Play must work in the restored menu.
        main = screen.recreate().get();
        menu = (DownloadMenuItemListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("DOWNLOAD_ITEM_MENU");
        menu.getView().findViewById(R.id.btn_play).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals("video/mp4", viewer.getType());
        // The viewer gets read permission for the content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream video = main.getContentResolver().openInputStream(viewer.getData())) {
            // Reading through the provider must give the whole file.
            assertEquals(task.file.length(), video.readAllBytes().length);
        }
    }
}
