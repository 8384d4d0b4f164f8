package com.dalmetra.com.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c;
import com.bumptech.glide.g;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.b;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.l_2;
import com.bumptech.glide.q.a;

/**
 * Request builder whose builder methods return this type.
 */
public class GlideRequestBuilder<TranscodeType> extends i_2<TranscodeType> implements Cloneable
{
    GlideRequestBuilder(c glide, j_2 requestManager,
            Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> J() {
        return (GlideRequestBuilder<TranscodeType>) super.J();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> K() {
        return (GlideRequestBuilder<TranscodeType>) super.K();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L() {
        return (GlideRequestBuilder<TranscodeType>) super.L();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.b(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(int timeout) {
        return (GlideRequestBuilder<TranscodeType>) super.b(timeout);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        super.b(sizeMultiplier);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(g priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.a(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int overrideWidth,
            int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.g key) {
        return (GlideRequestBuilder<TranscodeType>) super.a(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(h_2<Y> option,
            Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.a(decodeClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(b decodeFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.a(decodeFormat);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.p.c.j_2 downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(l_2 <Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a <?> other) {
        return (GlideRequestBuilder<TranscodeType>) super.a(other);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.q.g<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String model) {
        super.a(model);
        return this;
    }
}
