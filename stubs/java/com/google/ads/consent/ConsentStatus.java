package com.google.ads.consent;

/** Stand-in for Google's consent SDK (not served by Maven). */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
