package com.dalmetra.com.player.queue;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.player.playqueue.PlayQueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ordered items the player goes through and the index of the one playing. */
public class PlayQueue {

    /** Told of every change, on the thread that made it. */
    public interface Listener {
        void onAppended(int from, int count);

        void onRemoved(int index);

        void onMoved(int from, int to);

        void onSelected(int index);
    }

    private final List<PlayQueueItem> items = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final long startPosition;
    private int index;

    public PlayQueue(MediaRequest request) {
        this(Collections.singletonList(request), 0, 0);
    }

    /** @param startPosition where the first played item starts, in milliseconds */
    public PlayQueue(List<MediaRequest> requests, int index, int startPosition) {
        for (MediaRequest request : requests) {
            items.add(new PlayQueueItem(request));
        }
        this.index = Math.max(0, Math.min(index, items.size() - 1));
        this.startPosition = startPosition;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List<PlayQueueItem> getItems() {
        return items;
    }

    public PlayQueueItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int size() {
        return items.size();
    }

    public int getIndex() {
        return index;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int indexOf(PlayQueueItem item) {
        return items.indexOf(item);
    }

    public void setIndex(int index) {
        if (index < 0 || index >= items.size()) return;
        this.index = index;
        for (Listener l : new ArrayList<>(listeners)) l.onSelected(index);
    }

    public void append(List<PlayQueueItem> newItems) {
        int from = items.size();
        items.addAll(newItems);
        for (Listener l : new ArrayList<>(listeners)) l.onAppended(from, newItems.size());
    }

    public void remove(int index) {
        if (index < 0 || index >= items.size()) return;
        boolean playing = index == this.index;
        items.remove(index);
        if (index < this.index || this.index >= items.size()) {
            // the items after the removed one move up; removing the last playing item goes back to the start
            this.index = index < this.index ? this.index - 1 : 0;
        }
        for (Listener l : new ArrayList<>(listeners)) l.onRemoved(index);
        if (playing) setIndex(this.index); // the item now in its place plays, and the screens show it
    }

    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) return;
        items.add(to, items.remove(from));
        if (from == index) {
            index = to;
        } else if (from < index && to >= index) {
            index--;
        } else if (from > index && to <= index) {
            index++;
        }
        for (Listener l : new ArrayList<>(listeners)) l.onMoved(from, to);
    }

    /** Every item is handed over when the queue is made, so there is no further page to fetch. */
    public boolean isComplete() {
        return true;
    }

    public void fetch() {
    }
}
