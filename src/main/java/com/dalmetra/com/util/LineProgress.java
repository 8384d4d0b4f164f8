package com.dalmetra.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin line filled from the left by the progress in percent. */
public class LineProgress extends View {
    private final Paint paint = new Paint();
    private int progress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so the line never draws past the view's edges.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 300 px at 37 fills 0 to 111 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
