package com.dalmetra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.util.VideoWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

    @Test
    public void opensTheWatchPageAndTogglesFullscreen() {
        // The watch screen builds its page URL from the config in AppState, so a config with only
        // the watch URL is set before anything starts.
        AppState.getInstance().data = new ApiConfig();
        AppState.getInstance().data.secondaryApi = new ApiConfig.ApiUrls();
        // Nothing answers on this address. The test checks only which URL the page asked for, not
        // what loads.
        AppState.getInstance().data.secondaryApi.watchUrl = "http://127.0.0.1:9/web/watch/";
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // start only sends an intent. The watch screen is then built from that same intent, so it
        // gets the id passed here.
        WatchActivity.start(screen, "Qm3vT7pLx2A");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class, intent).setup().get();

        ViewGroup page = watch.findViewById(R.id.nonVideoLayout);
        VideoWebview webView = (VideoWebview) page.getChildAt(0);
        assertEquals("http://127.0.0.1:9/web/watch/Qm3vT7pLx2A", shadowOf(webView).getLastLoadedUrl());

        boolean[] hidden = {false};
        View player = new View(watch);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The callback flag shows whether hiding the custom view tells the page that fullscreen
        // ended.
        chrome.onShowCustomView(player, () -> hidden[0] = true);
        ViewGroup videoLayout = watch.findViewById(R.id.videoLayout);
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(player, videoLayout.getChildAt(0));

        // Leaving fullscreen must hide the video layout, show the page again and call the callback
        // handed over on show.
        chrome.onHideCustomView();
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(hidden[0]);
    }
}
