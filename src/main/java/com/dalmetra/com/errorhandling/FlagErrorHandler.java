package com.dalmetra.com.errorhandling;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.player.queue.PlayQueueItem;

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
        MediaRequest target = this.target;
        StreamResolver.access$1100(this.flag, this.listener, target, (Throwable)o);
        return target;
    }
}
