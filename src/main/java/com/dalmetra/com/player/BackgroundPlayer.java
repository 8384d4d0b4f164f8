package com.dalmetra.com.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.dalmetra.com.R;
import com.dalmetra.com.events.PlayerEvents;
import com.dalmetra.com.player.mediasession.MediaSessionQueueCallback;
import com.dalmetra.com.player.mediasession.PlayWhenReadyCallback;
import com.dalmetra.com.player.playback.PlayerControlsAdapter;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.player.queue.PlayQueue;
import com.dalmetra.com.util.PlaybackHelper;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

/** The service that plays the queue in the background, with a media session and a notification. */
public final class BackgroundPlayer extends Service {
    public static final String ACTION_CLOSE = "com.dalmetra.com.player.BackgroundPlayer.CLOSE";
    private static final String CHANNEL_ID = "player";
    /**
     * Also the request code of the close action's PendingIntent.
     */
    private static final int NOTIFICATION_ID = 123789;

    private LocalBinder player;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector sessionConnector;
    /**
     * Whether startForeground has run. The first notification must go through it; later ones only
     * replace it through notify. close resets it.
     */
    private boolean foreground;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            close();
        }
    };

    /** The player of this service; screens listen to it. */
    public final class LocalBinder extends PlayerService {
        LocalBinder(Context context) {
            super(context);
        }

        /**
         * A listener is added once, but it gets the current state on every call, even when already
         * registered.
         */
        public void addListener(PlaybackCallbacks.PlaybackListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
            sendState(listener);
        }

        public void removeListener(PlaybackCallbacks.PlaybackListener listener) {
            listeners.remove(listener);
        }

        /** The queue is empty: nothing is left to play. */
        @Override
        public void stop() {
            // Ends the service; onDestroy then releases the session and the player.
            close();
        }

        @Override
        protected void onUpdate() {
            updateNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new LocalBinder(this);
        PlayerControlsAdapter controls = new PlayerControlsAdapter(player);
        mediaSession = new MediaSessionCompat(this, "BackgroundPlayer");
        sessionConnector = new MediaSessionConnector(mediaSession);
        // The session's queue and play/pause commands go through the same controls adapter the
        // screens use.
        sessionConnector.setQueueNavigator(new MediaSessionQueueCallback(mediaSession, controls));
        sessionConnector.setPlayer(new PlayWhenReadyCallback(player.getPlayer(), controls));
        mediaSession.setActive(true);
        // Unregistered in onDestroy; ACTION_CLOSE comes from the notification's close action.
        registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without a queue changes nothing. With EXTRA_APPEND the queue is added to the
        // current one, with EXTRA_SELECT passed on; otherwise it replaces it.
        PlayQueue queue = PlaybackHelper.takeQueue(intent);
        if (queue != null) {
            if (intent.getBooleanExtra(PlaybackHelper.EXTRA_APPEND, false)) {
                player.enqueue(queue, intent.getBooleanExtra(PlaybackHelper.EXTRA_SELECT, false));
            } else {
                player.initPlayback(queue, true);
            }
            updateNotification();
            PlayerEvents.notifyPlayerStarted();
        }
        // The system doesn't recreate the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder(player);
    }

    private void updateNotification() {
        // Without a queue there is nothing to show. The item may be null; the notification then
        // has empty title and text.
        if (player == null || player.getPlayQueue() == null) return;
        PlayQueueItem item = player.getPlayQueue().getItem(player.getPlayQueue().getIndex());
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Created once; low importance keeps the notification
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_UPDATE_CURRENT keeps one close intent across updates; a mutability flag is required
        // when targeting Android 12.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_white)
                .setContentTitle(item == null ? "" : item.getTitle())
                .setContentText(item == null ? "" : item.getArtist())
                .setOngoing(true)
                .addAction(0, getString(R.string.close), PendingIntent.getBroadcast(this, NOTIFICATION_ID,
                        new Intent(ACTION_CLOSE), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.getSessionToken()));
        // A package may have no launch intent; tapping the notification then opens nothing.
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        if (foreground) {
            manager.notify(NOTIFICATION_ID, builder.build());
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
            foreground = true;
        }
    }

    private void close() {
        // Removes the notification as well; PlayerEvents tells the screens the player is gone.
        stopForeground(true);
        foreground = false;
        stopSelf();
        PlayerEvents.notifyPlayerClosed();
    }

    @Override
    public void onDestroy() {
        // The connector lets go of the player before the session and the player are released.
        unregisterReceiver(closeReceiver);
        sessionConnector.setPlayer(null);
        mediaSession.release();
        player.release();
        super.onDestroy();
    }
}
