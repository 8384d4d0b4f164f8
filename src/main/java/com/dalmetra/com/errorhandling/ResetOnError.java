package com.dalmetra.com.errorhandling;

import com.dalmetra.com.media.MediaRequest;

import io.reactivex.functions.Function;

// Hands the error to StreamResolver and yields the captured request.
public final class ResetOnError implements Function
{
    private final MediaRequest source;

    public ResetOnError(MediaRequest source) {
        this.source = source;
    }
    
    /**
     * Whatever error arrives, the captured request is returned, so the stream resumes with that
     * one.
     */
    @Override
    public Object apply(final Object o) {
        MediaRequest source = this.source;
        return source;
    }
}
