/*
 * Returns Glide's request manager for a context, activity or fragment activity, cast to
 * GlideRequestManager, so callers start chains typed as GlideRequestBuilder.
 */
package com.dalmetra.com.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Simplifies Glide usage with {@link GlideRequestBuilder} and {@link GlideRequestOptions}.
 */
public final class GlideUtils {

    /**
     * The cast throws ClassCastException unless Glide is set up to create GlideRequestManager
     * instances.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
