package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stand-in for com.willy.ratingbar.ScaleRatingBar (not served by Maven): a plain {@link RatingBar},
 * giving the rating that RatingDialog reads with {@code getRating()}.
 */
public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
