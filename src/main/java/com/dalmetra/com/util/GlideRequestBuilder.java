/*
 * Narrows the return type of Glide's RequestBuilder methods to GlideRequestBuilder, so chained
 * calls keep this type. Most overrides call the parent and cast its result. That cast only works
 * while the parent returns this builder or a copy of the same runtime class. A few methods return
 * this builder directly instead. GlideRequestManager.as is where these builders are created, so
 * every typed request from that manager uses this class.
 */
package com.dalmetra.com.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request builder whose builder methods return this type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * Package-private, so instances come from GlideRequestManager.as, which passes its Glide
     * instance, itself and its context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
            Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // The cast relies on the parent returning this builder or a clone of it; any other builder
        // class would throw ClassCastException here.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> timeout(int timeout) {
        return (GlideRequestBuilder<TranscodeType>) super.timeout(timeout);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy must also be a GlideRequestBuilder for this cast to succeed.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Unlike most methods here, this one returns this builder itself and does not use the parent's
     * return value.
     */
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        super.sizeMultiplier(sizeMultiplier);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model as a thumbnail at the given fraction of the target size, for
        // example 0.25 for a quarter.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int overrideWidth,
            int overrideHeight) {
        // Sets the size in pixels the image is loaded at; for example, override(200, 100) asks for
        // a 200 by 100 result.
        return (GlideRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option,
            Y value) {
        // Generic over the option's value type Y, so value must have the type the option declares.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> format(DecodeFormat decodeFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation <Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions <?> other) {
        // Copies the given options onto this request, and the result is cast like the other
        // overrides.
        return (GlideRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Returns this builder directly instead of casting the parent's result.
        super.listener(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // Both load overloads set the model and return this builder, so a chain such as
        // load(url).centerCrop() stays typed as GlideRequestBuilder.
        super.load(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String model) {
        super.load(model);
        return this;
    }
}
