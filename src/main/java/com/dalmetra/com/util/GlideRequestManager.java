package com.dalmetra.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c;
import com.bumptech.glide.j_2;
import com.bumptech.glide.n.h_2;
import com.bumptech.glide.n.m_2;

/**
 * Request manager that creates {@link GlideRequestBuilder} requests and wraps
 * plain options in {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends j_2 {

    public GlideRequestManager(c glide, h_2 lifecycle,
            m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> 
            resourceClass) {
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    protected void a(com.bumptech.glide.q.h_2 toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
         } else {
            super.a(new GlideRequestOptions().a(toSet));
        }
    }
}
