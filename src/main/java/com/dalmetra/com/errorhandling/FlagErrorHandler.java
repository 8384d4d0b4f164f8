/*
 * Turns a thrown error into a fallback value: apply prints the Throwable's stack trace, sets the
 * shared flag to true, reports -1 and 0 to the progress listener, then returns the request fixed
 * at construction.
 */
package com.dalmetra.com.errorhandling;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.player.playqueue.PlayQueueItem;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Function;

// Hands the error to StreamResolver and yields the captured request.
public final class FlagErrorHandler implements Function
{
    private final AtomicBoolean flag;
    private final PlayQueueItem.ProgressReporter listener;
    private final MediaRequest target;

    public FlagErrorHandler(AtomicBoolean flag, PlayQueueItem.ProgressReporter listener, MediaRequest target) {
        this.flag = flag;
        this.listener = listener;
        this.target = target;
    }
    
    @Override
    public Object apply(final Object o) {
        // An input that is not a Throwable fails the cast with ClassCastException before the flag
        // or listener are touched.
        MediaRequest target = this.target;
        ((Throwable)o).printStackTrace();
        this.flag.set(true);
        this.listener.report(-1, 0);
        return target;
    }
}
