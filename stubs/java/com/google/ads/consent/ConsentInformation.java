package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for Google's consent SDK (not served by Maven). The consent server can't be reached here:
 * the location counts as unknown (c(), the shortened name the app calls) and every info update answers
 * non-personalized.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public boolean c() {
        return true;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.NON_PERSONALIZED);
    }
}
