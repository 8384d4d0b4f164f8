package com.dalmetra.com.extractor;

import com.dalmetra.com.extractor.exception.ExtractionException;
import com.dalmetra.com.extractor.model.AudioItem;
import com.dalmetra.com.extractor.model.SearchPage;
import com.dalmetra.com.extractor.model.VideoInfo;
import com.dalmetra.com.extractor.model.VideoItem;
import com.dalmetra.com.media.AudioFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// The extractor's parsing of search pages and player answers, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public class ExtractorServiceTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started in the same way as in StreamResolverTest. Here youtube.url keeps the trailing
        // slash from the first printed line.
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        System.setProperty("youtube.url", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @AfterClass
    public static void stopServer() {
        // Started once per class and stopped once, so every test shares one server.
        server.destroy();
    }

    @Test
    public void searchPagesThroughTheContinuationAndSuggestsASpelling() throws Exception {
        ExtractorService service = ExtractorService.getInstance(ExtractorService.YOUTUBE);
        // A new search: no continuation token.
        SearchPage first = service.search("piano", "en", null);
        assertEquals(3, first.items.size());
        assertEquals("Morning Piano Session", first.items.get(0).title);
        assertEquals("Keys Corner", first.items.get(0).channelTitle);
        // Durations come as minutes:seconds text, not as a number.
        assertEquals("0:04", first.items.get(0).duration);
        assertNull(first.suggestion);

        // With a continuation token the query is null. The next page comes from the token alone.
        SearchPage second = service.search(null, "en", first.continuation);
        assertEquals("Evening Piano Lullaby", second.items.get(0).title);
        // No continuation means this was the last page.
        assertNull(second.continuation);

        SearchPage misspelt = service.search("gitar", "en", null);
        // A misspelt query can give no results but still carry a spelling suggestion.
        assertEquals(0, misspelt.items.size());
        assertEquals("guitar", misspelt.suggestion);
    }

    @Test
    public void videoInfoReadsTheStreamsAndAnUnknownVideoFails() throws Exception {
        VideoInfo info = ExtractorService.getInstance(ExtractorService.YOUTUBE).getVideoInfo("https://www.youtube.com/watch?v=Rk8wN2sYb5C");
        // getVideoInfo alone does not fetch anything. load() does, and that is where an unknown
        // video fails.
        info.load();
        AudioItem audio = info.getAudioItems().get(0);
        assertEquals(AudioFormat.M4A.id, audio.getFormat().id);
        assertEquals("mp4a.40.2", audio.getCodec());
        // The reported size must match the Content-Length the server sends for the stream URL.
        assertEquals(audio.getSize(), new URL(audio.getUrl()).openConnection().getContentLengthLong());
        VideoItem video = info.getVideoItems().get(0);
        assertEquals(AudioFormat.MPEG_4.id, video.getFormat().id);
        assertEquals("240p", video.getResolution());
        assertTrue(video.getUrl().endsWith("/media/Rk8wN2sYb5C.mp4"));

        try {
            ExtractorService.getInstance(ExtractorService.YOUTUBE).getVideoInfo("https://www.youtube.com/watch?v=AAAAAAAAAAA").load();
            // fail() throws an AssertionError, which is not an ExtractionException and so escapes
            // the catch.
            fail();
        } catch (ExtractionException e) {
            assertTrue(e.getMessage().contains("Video unavailable"));
        }
    }
}
