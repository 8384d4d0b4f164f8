package com.dalmetra.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import com.dalmetra.com.AppState;
import com.dalmetra.com.media.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long songId;

    private File file(String dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name, so it is not empty.
            out.write(name.getBytes());
        }
        return file;
    }

    private static List<String> titles(List<QueryItem.SearchResult> items) {
        List<String> titles = new ArrayList<>();
        for (QueryItem.SearchResult item : items) titles.add(item.title);
        return titles;
    }

    @Before
    public void setUp() throws IOException {
        FakeMediaStore store = FakeMediaStore.install();
        // The id is kept to check localId and to delete this row later.
        songId = store.add(file(AppState.getInstance().musicDir, "Song A.mp3"), "Song A", "Band", false);
        store.add(file(AppState.getInstance().musicDir, "Song B.mp3"), "Song B", "Band", false);
        store.add(file(AppState.getInstance().videoDir, "Clip.mp4"), "Clip", "Band", true);
        // This file is outside the app's music folder, so only getAllAudio() should list it.
        store.add(file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath(), "Other.mp3"), "Other", "Someone", false);
    }

    @Test
    public void listsDownloadedAndAllMusic() {
        List<QueryItem.SearchResult> music = LocalLibrary.getDownloadedAudio(app);
        assertEquals(List.of("Song A", "Song B"), titles(music));
        assertEquals(MediaType.FILE, music.get(0).type);
        assertEquals(new File(AppState.getInstance().musicDir, "Song A.mp3").getPath(), music.get(0).data);
        assertEquals(songId, music.get(0).localId);
        // The 3000 ms stored by FakeMediaStore.add shows as "0:03".
        assertEquals("0:03", music.get(0).duration);
        assertEquals(List.of("Clip"), titles(LocalLibrary.getDownloadedVideos(app)));
        assertEquals(List.of("Other", "Song A", "Song B"), titles(LocalLibrary.getAllAudio(app)));
    }

    @Test
    public void deleteRemovesFileAndRow() {
        LocalLibrary.delete(app, songId);

        // Both the file on disk and its media row must be gone.
        assertFalse(new File(AppState.getInstance().musicDir, "Song A.mp3").exists());
        assertEquals(List.of("Song B"), titles(LocalLibrary.getDownloadedAudio(app)));
    }
}
