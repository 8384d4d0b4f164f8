package com.dalmetra.com.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Puts the loaded artwork into the player sheet's image and background. */
public class ArtworkTarget extends CustomTarget<Bitmap> {
    /**
     * The same bitmap backs both views, so onLoadCleared must reset both together or one would
     * keep drawing a recycled bitmap.
     */
    private final BasePlayerActivity activity;

    public ArtworkTarget(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        activity.image.setImageBitmap(resource);
        activity.bgImage.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide takes the bitmap back: the views must not draw it any more
        activity.image.setImageDrawable(placeholder);
        activity.bgImage.setImageDrawable(placeholder);
    }
}
