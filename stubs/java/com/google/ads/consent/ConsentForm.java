package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/**
 * Stand-in for Google's consent SDK (not served by Maven). Google's form page can't be shown here:
 * the form loads, opens and closes at once with a non-personalized choice. Members carry the shortened
 * names the app calls: a() loads, b() shows; the Builder's b(), c(), d() add the ad-free, non-personalized
 * and personalized options.
 */
public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    public void a() {
        if (listener != null) listener.a();
    }

    public void b() {
        if (listener != null) {
            listener.b();
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder d() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
