package com.dalmetra.com.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmetra.com.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Fields read under the callers' names get the values of the backend's JSON keys.
@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    @Test
    public void callerNamesReadTheJsonKeys() {
        // Parsed with the app's own gson, so the field mapping under test is the one the app uses.
        ApiConfig data = ApiClient.gson.fromJson("{"
                + "\"ads\": {\"banner_img\": \"b.jpg\", \"download_interval\": 3, \"download_ad_type\": \"url\"},"
                + "\"custom_ads\": {\"interstitial_ads\": 1, \"interstitial_ads_duration\": 5},"
                + "\"extractors\": {\"mp3\": [{\"type\": \"record\"}], \"mp4\": []},"
                + "\"tbz\": {\"pass\": 4711, \"package_name\": \"p\"},"
                + "\"configuration\": {\"lists\": [{\"name\": \"Top\", \"id\": \"top\"}], \"new_version_code\": 104,"
                + "  \"is_mp4_active\": true, \"external_player\": {\"btn_positive\": \"Get\"},"
                + "  \"redirect\": {\"cancelable\": true, \"text\": \"Moved\"},"
                + "  \"popups\": [{\"view\": \"single\", \"trigger_type\": \"url\", \"if_not_premium\": true,"
                + "    \"target\": {\"type\": \"ge\", \"than\": 100}}]}}", ApiConfig.class);

        assertEquals("b.jpg", data.ads.bannerImage);
        assertEquals(3, data.ads.showLimit);
        assertEquals("url", data.ads.type);
        assertEquals(1, data.adConfig.type);
        assertEquals(5, data.adConfig.countdownSeconds);
        assertEquals("record", data.extractors.audioExtractors.get(0).type);
        // An empty JSON array gives an empty list.
        assertTrue(data.extractors.videoExtractors.isEmpty());
        assertEquals(4711, data.appInfo.passme);
        assertEquals("Top", data.configuration.homeLists.get(0).title);
        assertEquals("top", data.configuration.homeLists.get(0).listId);
        assertEquals(104, data.configuration.latestVersionCode);
        assertTrue(data.configuration.mp4DownloadEnabled);
        // downloads_disabled is absent from the JSON, so the field keeps false.
        assertFalse(data.configuration.downloadsDisabled);
        assertEquals("Get", data.configuration.externalPlayer.confirmText);
        // The JSON key cancelable is read as showNegative.
        assertTrue(data.configuration.appRedirect.showNegative);
        assertEquals("Moved", data.configuration.appRedirect.message);
        ApiConfig.Configuration.Popup popup = data.configuration.popups.get(0);
        assertEquals("single", popup.frequency);
        assertEquals("url", popup.action);
        // The JSON key if_not_premium is read as waitForAds.
        assertTrue(popup.waitForAds);
        // The popup's target object is read as versionRule, not as the popup's target field.
        assertEquals("ge", popup.versionRule.operator);
        assertEquals(100, popup.versionRule.versionCode);

        // The rating settings come from a separate response type whose configuration has its own
        // field names.
        ResponseConfig rating = ApiClient.gson.fromJson("{\"configuration\": {\"rating_enabled\": true,"
                + " \"rating_text_all\": \"Like it?\", \"rating_message_1\": \"Sorry\"}}", ResponseConfig.class);
        assertTrue(rating.configuration.enabled);
        assertEquals("Like it?", rating.configuration.firstMessage);
        assertEquals("Sorry", rating.configuration.oneStarMessage);
    }
}
