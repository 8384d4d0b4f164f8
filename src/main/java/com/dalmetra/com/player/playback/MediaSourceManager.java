package com.dalmetra.com.player.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmetra.com.player.mediasource.ExpiringMediaSource;
import com.dalmetra.com.player.mediasource.FailedMediaSource;
import com.dalmetra.com.player.mediasource.MediaSourceQueue;
import com.dalmetra.com.player.mediasource.PlayableSource;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.player.queue.PlayQueue;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the player's {@link MediaSourceQueue} in step with the play queue: a placeholder for every item,
 * replaced by the resolved source of the playing item and the one after it (or a failed source).
 */
public class MediaSourceManager implements PlayQueue.Listener {
    // resolved stream URLs are resolved again after this long
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private final Context context;
    private final PlaybackHost host;
    private final PlayQueue playQueue;
    private final MediaSourceQueue sources = new MediaSourceQueue();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<PlayQueueItem> loading = new HashSet<>();
    private final CompositeDisposable loaders = new CompositeDisposable();

    public MediaSourceManager(Context context, PlaybackHost host, PlayQueue playQueue) {
        this.context = context;
        this.host = host;
        this.playQueue = playQueue;
        for (int i = 0; i < playQueue.size(); i++) {
            sources.addPlaceholder();
        }
        playQueue.addListener(this);
        host.releaseSource(sources.getQueue());
        onSelected(playQueue.getIndex());
    }

    public void dispose() {
        playQueue.removeListener(this);
        loaders.dispose();
    }

    @Override
    public void onAppended(int from, int count) {
        for (int i = 0; i < count; i++) {
            sources.addPlaceholder();
        }
        loadAround();
    }

    @Override
    public void onRemoved(int index) {
        sources.removeSource(index);
        if (playQueue.size() == 0) {
            host.stop();
        } else {
            loadAround();
        }
    }

    @Override
    public void onMoved(int from, int to) {
        sources.moveSource(from, to);
        loadAround();
    }

    @Override
    public void onSelected(int index) {
        PlayQueueItem current = playQueue.getItem(index);
        if (current == null) return;
        host.addSource(current);
        loadAround();
    }

    private void loadAround() {
        int index = playQueue.getIndex();
        for (int i = index; i <= index + 1; i++) {
            PlayQueueItem item = playQueue.getItem(i);
            if (item != null) load(item, i == index);
        }
    }

    private void load(PlayQueueItem item, boolean playing) {
        PlayableSource source = sources.getSource(playQueue.indexOf(item));
        // canKeepSource answers whether the source has to be replaced for this item (a placeholder always has)
        if (loading.contains(item) || (source != null && !source.canKeepSource(item, playing))) return;
        loading.add(item);
        if (playing) host.start();
        loaders.add(item.getRequest().resolve(context, (state, progress) -> host.onVideoSizeChanged(item.getRequest(), state, progress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(request -> {
                    MediaSource created = host.createSource(item, request);
                    if (created == null) {
                        return (PlayableSource) new FailedMediaSource(item, new FailedMediaSource.MessageSourceException("No stream for " + request.getTitle()));
                    }
                    return (PlayableSource) new ExpiringMediaSource(created, item, System.currentTimeMillis() + EXPIRY_MILLIS);
                })
                .onErrorReturn(error -> new FailedMediaSource(item, new FailedMediaSource.WrappedSourceException(error)))
                .subscribe(loaded -> {
                    loading.remove(item);
                    int index = playQueue.indexOf(item);
                    if (index != -1) {
                        sources.insertSource(index, loaded, handler, () -> {
                            if (index == playQueue.getIndex()) host.addSource(item);
                        });
                    }
                }));
    }
}
