package com.google.ads.consent;

/** Stand-in for Google's consent SDK (not served by Maven): a() is called once the form loaded, b() once it opened. */
public abstract class ConsentFormListener {
    public void a() {
    }

    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
