package com.dalmetra.com.util;

import android.graphics.Bitmap;

import com.bumptech.glide.g;
import com.bumptech.glide.load.b;
import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.q.a;
import com.bumptech.glide.q.h_2;

/**
 * Extension of {@link h_2} whose builder methods return this type.
 */
public final class GlideRequestOptions extends h_2 implements Cloneable
{

    @Override
    public GlideRequestOptions I() {
        super.I();
        return (GlideRequestOptions) this;
    }

    @Override
    public GlideRequestOptions J() {
        return (GlideRequestOptions) super.J();
    }

    @Override
    public GlideRequestOptions K() {
        return (GlideRequestOptions) super.K();
    }

    @Override
    public GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    public GlideRequestOptions b(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.b(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions b(int timeout) {
        return (GlideRequestOptions) super.b(timeout);
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions a(j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions a(g priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(int errorId) {
        return (GlideRequestOptions) super.a(errorId);
    }

    @Override
    public GlideRequestOptions a(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.a(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestOptions a(int overrideWidth,
            int overrideHeight) {
        return (GlideRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.g key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public <Y> GlideRequestOptions a(com.bumptech.glide.load.h_2<Y> option,
            Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(Class<?> decodeClass) {
        return (GlideRequestOptions) super.a(decodeClass);
    }

    @Override
    public GlideRequestOptions a(b decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.p.c.j_2 downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions a(l_2 <Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public GlideRequestOptions a(a <?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
