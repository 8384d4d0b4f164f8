package com.dalmetra.com.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.R;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.events.PlayerEventListener;
import com.dalmetra.com.events.PlayerEvents;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.player.queue.PlayQueue;
import com.dalmetra.com.util.PlaybackHelper;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ServiceController<BackgroundPlayer> controller;
    private BackgroundPlayer.LocalBinder player;
    /**
     * Written by onPlaybackUpdate on the main looper, so it is up to date only after the looper is
     * idled.
     */
    private int state;

    private final PlaybackCallbacks.PlaybackListener listener = new PlaybackCallbacks.PlaybackListener() {
        @Override
        public void onMetadataUpdate(MediaRequest request) {
            events.add("metadata " + request.getTitle());
        }

        @Override
        public void onProgressUpdate(int currentPosition, int totalDuration, int playbackState) {
        }

        @Override
        public void onPlaybackUpdate(int currentState, int repeatMode, boolean isShuffled, PlaybackParameters parameters) {
            state = currentState;
        }

        @Override
        public void onRequestStatusUpdate(MediaRequest request, int status, int progress) {
            events.add("status " + request.getTitle() + " " + status);
        }
    };

    @After
    public void tearDown() {
        // Null when a test failed before play started the service.
        if (controller != null) controller.destroy();
    }

    /**
     * A silent WAV file (8 kHz mono mu-law). Robolectric has no decoder for it, so the player runs it on its own
     * clock, which the test advances.
     */
    private MediaRequest tone(String title, double seconds) throws IOException {
        File file = folder.newFile(title + ".wav");
        // 8000 samples per second, one byte each. For example, 30 s gives 240000 bytes of data.
        int samples = (int) (8000 * seconds);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // RIFF chunk size: the 36 header bytes after this field plus the data. For example, 30
            // s gives 240036.
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format code 7 is mu-law, then 1 channel.
            out.writeShort(Short.reverseBytes((short) 7));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate 8000 and byte rate 8000 (8000 samples x 1 channel x 1 byte).
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            // Block align 1 byte and 8 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            for (int i = 0; i < samples; i++) {
                // 0xFF is the mu-law code for zero, so the whole track is silent.
                out.writeByte(0xFF);
            }
        }
        MediaRequest request = new MediaRequest(MediaType.FILE, title, title);
        request.getStreams().add(new StreamFormat(file.getPath(), AudioFormat.MP3, 250, null));
        return request;
    }

    /** Plays the way a list does: PlaybackHelper starts the BackgroundPlayer service with the queue. */
    private void play(MediaRequest... requests) {
        PlaybackHelper.play(app, new PlayQueue(Arrays.asList(requests), 0, 0), false);
        // Takes the start intent that PlaybackHelper queued, so it is consumed here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundPlayer.class.getName(), started.getComponent().getClassName());
        // The service is built from that intent, so it sees the same queue.
        controller = Robolectric.buildService(BackgroundPlayer.class, started).create();
        player = (BackgroundPlayer.LocalBinder) ((PlayerBinder) controller.get().onBind(started)).getService();
        // The listener is added before startCommand, so the first metadata and status events are
        // caught.
        player.addListener(listener);
        // Start id 1. A later start in the same test passes 2.
        controller.startCommand(0, 1);
    }

    private void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // A 15 s wall-clock limit. Each pass advances the looper clock by 20 ms, which drives the
        // player's clock, and the sleep lets background threads run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The events gathered so far go into the failure message to show where playback
            // stopped.
            if (System.currentTimeMillis() > end) fail("no " + what + "; events: " + events);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    private String playing() {
        // The title at the queue's index, not at the player's media item index.
        return player.getPlayQueue().getItem(player.getPlayQueue().getIndex()).getTitle();
    }

    @Test
    public void playsQueueAndFollowsTheControls() throws Exception {
        List<String> playerEvents = new ArrayList<>();
        PlayerEventListener screen = new PlayerEventListener() {
            @Override
            public void onPlayerStarted() {
                playerEvents.add("started");
            }

            @Override
            public void onPlayerClosed() {
                playerEvents.add("closed");
            }
        };
        PlayerEvents.register(screen);
        try {
            play(tone("one", 30), tone("two", 30));
            assertEquals(Arrays.asList("started"), playerEvents);
            // A position past 200 ms shows that the clock is really moving, not just that the
            // state is set.
            runUntil("playing", () -> state == PlayerService.STATE_PLAYING && player.getPlayer().getCurrentPosition() > 200);
            assertTrue(events.contains("metadata one"));
            assertTrue(events.contains("status one 4"));

            player.playNext();
            runUntil("second item", () -> player.getPlayer().getCurrentMediaItemIndex() == 1 && player.getCurrentState() == PlayerService.STATE_PLAYING);
            assertEquals("two", playing());
            assertTrue(events.contains("metadata two"));

            player.playPause();
            runUntil("paused", () -> player.getCurrentState() == PlayerService.STATE_PAUSED);
            player.seekTo(1500);
            // Paused, so the position stays exactly at the seek target.
            runUntil("seek", () -> player.getPlayer().getCurrentPosition() == 1500);

            player.playPrevious();
            runUntil("first item again", () -> player.getPlayer().getCurrentMediaItemIndex() == 0);
            assertEquals("one", playing());

            // Repeat cycles off, one, all, then off again.
            player.toggleRepeat();
            assertEquals(Player.REPEAT_MODE_ONE, player.getPlayer().getRepeatMode());
            player.toggleShuffle();
            assertTrue(player.getPlayer().getShuffleModeEnabled());

            app.sendBroadcast(new Intent(BackgroundPlayer.ACTION_CLOSE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("started", "closed"), playerEvents);
            // Closing stops the service itself, not just the player.
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        } finally {
            PlayerEvents.unregister(screen);
        }
    }

    // Keeps the queue the service's media session publishes to controllers (Robolectric's session service drops it)
    @Implements(MediaSession.class)
    public static class PublishedQueue extends ShadowMediaSession {
        /**
         * Static, so it keeps its value across tests and is cleared before use.
         */
        static List<MediaSession.QueueItem> last;

        @Implementation
        protected void setQueue(List<MediaSession.QueueItem> queue) {
            last = queue;
        }
    }

    @Test
    @Config(shadows = PublishedQueue.class)
    public void movedAndRemovedItemsChangeWhatPlaysNext() throws Exception {
        PublishedQueue.last = null;
        play(tone("a", 30), tone("b", 30), tone("c", 30), tone("d", 30));
        runUntil("playing", () -> state == PlayerService.STATE_PLAYING);

        // a double tap appends without changing what plays (screens other tests left open bound to the
        // player when it started; Robolectric lists those bindings among the started services)
        shadowOf(app).clearStartedServices();
        PlaybackHelper.enqueue(app, new PlayQueue(tone("e", 30)), false, false);
        // Start id 2, because this is the service's second start command.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(5, player.getPlayQueue().size());
        assertEquals("a", playing());
        runUntil("appended item in the session's queue", () -> PublishedQueue.last != null && PublishedQueue.last.size() == 5);
        assertEquals("a", playing()); // published on the append, not once the next item starts

        player.getPlayQueue().move(2, 1);   // a c b d e
        player.playNext();
        runUntil("moved item", () -> player.getPlayer().getCurrentMediaItemIndex() == 1 && player.getCurrentState() == PlayerService.STATE_PLAYING);
        assertEquals("c", playing());

        player.getPlayQueue().remove(2);    // a c d e
        player.playNext();
        runUntil("item after the removed one", () -> player.getPlayer().getCurrentMediaItemIndex() == 2 && player.getCurrentState() == PlayerService.STATE_PLAYING);
        assertEquals("d", playing());
        // The player's media items catch up with the queue's removal only after the looper has
        // run.
        runUntil("sources in step", () -> player.getPlayer().getMediaItemCount() == 4);

        player.getPlayQueue().remove(3);
        player.getPlayQueue().remove(2);    // removing the playing last item goes back to the start
        assertEquals("a", playing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void queueRowsShowInTheOpenedSheetAndTakeTapsAndHolds() throws Exception {
        StandInServer.loadConfig();
        play(tone("a", 30), tone("b", 30));
        runUntil("playing", () -> state == PlayerService.STATE_PLAYING);
        // Makes the activity's bindService reach this already-running service instead of starting
        // another.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundPlayer.class),
                controller.get().onBind(new Intent(app, BackgroundPlayer.class)));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.metadata).performClick(); // opens the sheet
        // Gives the sheet time to finish opening and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView queue = screen.get().findViewById(R.id.play_queue);
        assertEquals(2, queue.getChildCount()); // both rows laid out under the player
        assertTrue(queue.getChildAt(1).getHeight() > 0 && queue.getChildAt(1).getBottom() <= queue.getHeight());

        queue.getChildAt(1).performClick();
        // A tap on a row plays that row's item.
        runUntil("tapped row playing", () -> "b".equals(playing()) && player.getCurrentState() == PlayerService.STATE_PLAYING);
        queue.getChildAt(1).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0); // Remove: the playing row goes
        assertEquals(1, player.getPlayQueue().size());
        assertEquals("a", playing());
        assertEquals("a", ((TextView) screen.get().findViewById(R.id.song_name)).getText().toString());
        screen.destroy();
    }

    @Test
    public void repeatAllWrapsAroundAndRepeatOffStopsAtTheEnd() throws Exception {
        play(tone("x", 30), tone("y", 30));
        runUntil("playing", () -> state == PlayerService.STATE_PLAYING);
        player.playNext();
        runUntil("last item", () -> player.getPlayer().getCurrentMediaItemIndex() == 1);

        player.playNext();                  // repeat off: nothing after the last item
        assertEquals("y", playing());

        player.toggleRepeat();              // one
        player.toggleRepeat();              // all
        assertEquals(Player.REPEAT_MODE_ALL, player.getPlayer().getRepeatMode());
        player.playNext();
        // With repeat all, next from the last item goes back to the first.
        runUntil("wrap to first", () -> player.getPlayer().getCurrentMediaItemIndex() == 0);
        assertEquals("x", playing());

        player.toggleShuffle();
        assertTrue(player.getPlayer().getShuffleModeEnabled());
        player.toggleShuffle();
        assertFalse(player.getPlayer().getShuffleModeEnabled());
        player.toggleRepeat();
        assertEquals(Player.REPEAT_MODE_OFF, player.getPlayer().getRepeatMode());
    }

    @Test
    public void failedSourceShowsErrorAndQueueGoesOn() throws Exception {
        MediaRequest broken = new MediaRequest(MediaType.FILE, "broken", "broken");  // resolves to no stream
        play(broken, tone("fine", 30));
        runUntil("next item playing", () -> player.getPlayer().getCurrentMediaItemIndex() == 1 && player.getCurrentState() == PlayerService.STATE_PLAYING);
        // The events go into the failure message. The broken item must have reported -2 before the
        // queue moved on.
        assertTrue(events.toString(), events.contains("status broken -2"));
        assertEquals("fine", playing());
    }
}
