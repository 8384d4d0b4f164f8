package com.dalmetra.com.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.d;

import com.bumptech.glide.c;

/**
 * Simplifies Glide usage with {@link GlideRequestBuilder} and {@link GlideRequestOptions}.
 */
public final class GlideUtils {

    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) c.e(context);
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) c.a(activity);
    }

    public static GlideRequestManager with(d fragment) {
        return (GlideRequestManager) c.a(fragment);
    }
}
