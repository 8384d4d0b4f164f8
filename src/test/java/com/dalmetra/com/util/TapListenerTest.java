package com.dalmetra.com.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TapListenerTest {

    private final List<String> taps = new ArrayList<>();
    /**
     * Field initialisers run for each test instance, so every test gets a fresh activity, view and
     * listener.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final View view = new View(activity);

    {
        activity.setContentView(view);
        view.setOnClickListener(new TapListener() {
            @Override
            public void onSingleTap(View v) {
                taps.add("single");
            }

            @Override
            public void onDoubleTap(View v) {
                taps.add("double");
            }
        });
    }

    @Test
    public void oneTapPlaysAfterTheDelay() {
        view.performClick();
        // A single tap is held back, not reported on the click itself.
        assertEquals(List.of(), taps);
        // 500 ms is enough for the single tap to be reported.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("single"), taps);
    }

    @Test
    public void secondTapWithinTheDelayAppendsInstead() {
        view.performClick();
        view.performClick();
        // The second click inside the delay turns the pair into one double tap, and no single tap
        // follows it.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("double"), taps);
    }
}
