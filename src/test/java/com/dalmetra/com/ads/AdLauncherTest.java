package com.dalmetra.com.ads;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.billing.PurchaseManager;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest {

    /**
     * Returns the short class name of the activity maybeShowAd started, or null when it started
     * none.
     */
    private static String adShown(MainActivity activity) {
        activity.maybeShowAd();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void customAdOnFirstDownloadThenEveryShowLimit() throws Exception {
        StandInServer.loadConfig();
        assertEquals(1, AppState.getInstance().data.adConfig.type);
        assertEquals(2, AppState.getInstance().data.ads.showLimit);
        PurchaseManager.init(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

        // With a showLimit of 2, the ad shows on the first call, is skipped on the second and
        // shows again on the third.
        assertEquals(".ads.AdActivity", adShown(activity));
        assertNull(adShown(activity));
        assertEquals(".ads.AdActivity", adShown(activity));

        // Once ads are switched off, no call shows one, whatever the counter says.
        PurchaseManager.getInstance().setEnabled(false);
        assertNull(adShown(activity));
        assertNull(adShown(activity));
    }

    @Test
    public void countdownFromConfigThenClose() throws Exception {
        StandInServer.loadConfig();
        // A one-second countdown keeps the wait short. The counter text starts from this value.
        AppState.getInstance().data.adConfig.countdownSeconds = 1;
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals("1", ((TextView) activity.findViewById(R.id.counterText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.closeLayout).getVisibility());

        // waitFor idles the main looper between tries, so the countdown's posted ticks run. When
        // it ends, the close button replaces the counter.
        StandInServer.waitFor(() -> activity.findViewById(R.id.closeLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.counterLayout).getVisibility());
        activity.findViewById(R.id.closeLayout).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void storeLinkThatNoAppOpensIsLeftAlone() throws Exception {
        StandInServer.loadConfig();
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        // With this set, startActivity throws when no app resolves the intent. The client must
        // still report the link as handled and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a device: no app, no start
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://example.org/game"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
