/*
 * Passes an emitted MediaRequest through an RxJava Function unchanged: apply casts its input and
 * returns that same object.
 */
package com.dalmetra.com.errorhandling;

import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Function;

// Hands the emitted request to StreamResolver and passes it on unchanged.
public final class SuccessHandler implements Function
{
    private final AtomicInteger counter;
    private final MediaType listener;
    private final AtomicBoolean flag;
    private final MediaRequest target;

    /**
     * Stores a counter, a MediaType, a flag and a request; apply does not read them.
     */
    public SuccessHandler(AtomicInteger counter, MediaType listener, AtomicBoolean flag, MediaRequest target) {
        this.counter = counter;
        this.listener = listener;
        this.flag = flag;
        this.target = target;
    }
    
    @Override
    public Object apply(final Object o) {
        // A null input comes back as null; an input of any other type fails the cast with
        // ClassCastException.
        MediaRequest result = (MediaRequest)o;
        return result;
    }
}
