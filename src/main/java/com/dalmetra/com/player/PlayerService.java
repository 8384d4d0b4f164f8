package com.dalmetra.com.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.Resource;
import com.dalmetra.com.player.playback.MediaSourceManager;
import com.dalmetra.com.player.playback.PlaybackHost;
import com.dalmetra.com.player.playqueue.PlayQueueAdapter;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.player.queue.PlayQueue;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player core: an ExoPlayer going through a {@link PlayQueue}, told of the screens' commands. */
public abstract class PlayerService implements PlaybackHost, Player.Listener {
    public static final int STATE_BLOCKED = 123;
    public static final int STATE_PLAYING = 124;
    public static final int STATE_BUFFERING = 125;
    public static final int STATE_PAUSED = 126;
    public static final int STATE_COMPLETED = 128;

    protected final Context context;
    protected final List<PlaybackCallbacks.PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private final ExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayQueue playQueue;
    private PlayQueueAdapter playQueueAdapter;
    private MediaSourceManager sourceManager;
    private MediaRequest statusRequest;
    private int[] lastStatus = {0, 0};

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (getCurrentState() == STATE_PLAYING || getCurrentState() == STATE_PAUSED) {
                for (PlaybackCallbacks.PlaybackListener l : listeners) {
                    l.onProgressUpdate((int) player.getCurrentPosition(), (int) Math.max(0, player.getDuration()),
                            player.getBufferedPercentage());
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    public PlayerService(Context context) {
        this.context = context;
        player = new ExoPlayer.Builder(context)
                // ExoPlayer's own selector: the app's progressive streams carry no text tracks for
                // PreferredLanguageTrackSelector (left out of the build) to choose among
                .setTrackSelector(new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory()))
                .build();
        player.addListener(this);
        handler.post(progressUpdate);
    }

    /** Plays a new queue in place of the current one. */
    public void initPlayback(PlayQueue queue, boolean playWhenReady) {
        if (sourceManager != null) sourceManager.dispose();
        playQueue = queue;
        playQueueAdapter = new PlayQueueAdapter(queue);
        player.setPlayWhenReady(playWhenReady);
        sourceManager = new MediaSourceManager(context, this, queue);
    }

    /** Appends a queue's items; with select the first of them plays. */
    public void enqueue(PlayQueue queue, boolean select) {
        if (playQueue == null) {
            initPlayback(queue, true);
            return;
        }
        int first = playQueue.size();
        playQueue.append(queue.getItems());
        if (select) {
            playQueue.setIndex(first);
            player.play();
        }
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    public PlayQueueAdapter getPlayQueueAdapter() {
        return playQueueAdapter;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public int getCurrentState() {
        switch (player.getPlaybackState()) {
            case Player.STATE_READY:
                return player.getPlayWhenReady() ? STATE_PLAYING : STATE_PAUSED;
            case Player.STATE_BUFFERING:
                return STATE_BUFFERING;
            case Player.STATE_ENDED:
                return STATE_COMPLETED;
            default:
                return STATE_BLOCKED;
        }
    }

    public void play() {
        if (player.getPlaybackState() == Player.STATE_ENDED && playQueue != null) {
            // a finished queue starts again from its first item
            if (playQueue.getIndex() == 0) player.seekToDefaultPosition(0);
            else playQueue.setIndex(0);
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void playPause() {
        if (getCurrentState() == STATE_PLAYING) pause();
        else play();
    }

    public void playNext() {
        int next = player.getNextMediaItemIndex();
        if (playQueue != null && next != C.INDEX_UNSET) playQueue.setIndex(next);
    }

    public void playPrevious() {
        int previous = player.getPreviousMediaItemIndex();
        if (playQueue != null && previous != C.INDEX_UNSET) playQueue.setIndex(previous);
    }

    /** Off, one, all: the player's REPEAT_MODE_* values 0, 1, 2. */
    public void toggleRepeat() {
        player.setRepeatMode((player.getRepeatMode() + 1) % 3);
    }

    public void toggleShuffle() {
        player.setShuffleModeEnabled(!player.getShuffleModeEnabled());
    }

    public void selectQueueItem(PlayQueueItem item) {
        if (playQueue == null) return;
        int index = playQueue.indexOf(item);
        if (index == playQueue.getIndex()) player.seekToDefaultPosition(index);
        else playQueue.setIndex(index);
        play();
    }

    /** Seeks in the playing item (milliseconds). */
    @Override
    public boolean seekTo(long position) {
        if (getCurrentState() == STATE_BLOCKED) return false;
        player.seekTo(position);
        return true;
    }

    /** Puts the player on the queue's current item. */
    @Override
    public void addSource(PlayQueueItem source) {
        int index = playQueue.indexOf(source);
        if (index < 0) return;
        if (player.getCurrentMediaItemIndex() != index) player.seekToDefaultPosition(index);
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        for (PlaybackCallbacks.PlaybackListener l : listeners) l.onMetadataUpdate(source.getRequest());
        onUpdate();
    }

    /** Prepares the player with the queue's sources. */
    @Override
    public void releaseSource(MediaSource source) {
        player.setMediaSource(source);
        player.seekTo(playQueue.getIndex(), playQueue.getStartPosition());
        player.prepare();
    }

    @Override
    public MediaSource createSource(PlayQueueItem source, MediaRequest mediaRequest) {
        List<? extends Resource> resources = mediaRequest.getStreams().isEmpty() ? mediaRequest.getFormats() : mediaRequest.getStreams();
        if (resources.isEmpty()) return null;
        return new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(resources.get(0).getUrl()));
    }

    /** The playing item is being resolved. */
    @Override
    public void start() {
        onPlaybackChanged();
    }

    /** Status reports of the queue's requests; the screens show the playing one's. */
    @Override
    public void onVideoSizeChanged(MediaRequest mediaRequest, int state, int progress) {
        PlayQueueItem current = playQueue == null ? null : playQueue.getItem(playQueue.getIndex());
        if (current == null || current.getRequest() != mediaRequest) return;
        handler.post(() -> {
            statusRequest = mediaRequest;
            lastStatus = new int[]{state, progress};
            for (PlaybackCallbacks.PlaybackListener l : listeners) l.onRequestStatusUpdate(mediaRequest, state, progress);
        });
    }

    /** Tells a newly added listener where the player is. */
    protected void sendState(PlaybackCallbacks.PlaybackListener listener) {
        PlayQueueItem current = playQueue == null ? null : playQueue.getItem(playQueue.getIndex());
        if (current == null) return;
        listener.onMetadataUpdate(current.getRequest());
        if (statusRequest == current.getRequest()) {
            listener.onRequestStatusUpdate(current.getRequest(), lastStatus[0], lastStatus[1]);
        }
        listener.onPlaybackUpdate(getCurrentState(), player.getRepeatMode(), player.getShuffleModeEnabled(), player.getPlaybackParameters());
    }

    /** Called when what the notification shows may have changed. */
    protected void onUpdate() {
    }

    private void onPlaybackChanged() {
        for (PlaybackCallbacks.PlaybackListener l : listeners) {
            l.onPlaybackUpdate(getCurrentState(), player.getRepeatMode(), player.getShuffleModeEnabled(), player.getPlaybackParameters());
        }
        onUpdate();
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // swapping the playing source can move the player to another item or end it: the queue says where it is
        if (events.contains(Player.EVENT_TIMELINE_CHANGED) && events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION) && playQueue != null
                && playQueue.getItem(playQueue.getIndex()) != null
                && (player.getCurrentMediaItemIndex() != playQueue.getIndex() || player.getPlaybackState() == Player.STATE_ENDED)) {
            player.seekToDefaultPosition(playQueue.getIndex());
        }
        onPlaybackChanged();
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        int index = player.getCurrentMediaItemIndex();
        if (playQueue != null && reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED && index != playQueue.getIndex()) {
            playQueue.setIndex(index);
        }
    }

    /** A source that failed (e.g. its stream could not be resolved) is passed over and the queue goes on. */
    @Override
    public void onPlayerError(PlaybackException error) {
        PlayQueueItem current = playQueue == null ? null : playQueue.getItem(playQueue.getIndex());
        if (current == null) return;
        onVideoSizeChanged(current.getRequest(), -2, 0);
        int next = player.getNextMediaItemIndex();
        if (next != C.INDEX_UNSET && next != playQueue.getIndex()) playQueue.setIndex(next);
    }

    /** Stops and frees the player. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (sourceManager != null) sourceManager.dispose();
        player.removeListener(this);
        player.release();
    }
}
