/*
 * Makes Glide requests come back as GlideRequestBuilder and keeps the stored request options as
 * GlideRequestOptions. Overriding as() is what lets asBitmap, asDrawable and load be cast to
 * GlideRequestBuilder, because the parent builds those requests through as().
 */
package com.dalmetra.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Request manager that creates {@link GlideRequestBuilder} requests and wraps
 * plain options in {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> 
            resourceClass) {
        // Every typed request starts here and shares this manager's Glide instance and context.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Options of another class are copied onto a new GlideRequestOptions, so the stored
        // options always have this class. For example, plain RequestOptions with centerCrop become
        // GlideRequestOptions with centerCrop.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
         } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
