/*
 * Picks one track from the given track groups, giving first choice to a format whose B field
 * equals the device's default language. It scans every supported track in group order and returns
 * the first language match at once. Failing that, it keeps the track whose score has b set and
 * compares highest, and returns null when none qualifies.
 */
package com.dalmetra.com.player.playback;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Locale;

import j.a.b.a.d0;
import j.a.b.a.j1.n0;
import j.a.b.a.j1.o0;
import j.a.b.a.l1.d;
import j.a.b.a.l1.j_2;

public class PreferredLanguageTrackSelector extends d {
    /**
     * Read from the default Locale when the selector is built; the class itself never changes it.
     */
    private String preferredLanguage;

    public PreferredLanguageTrackSelector(j_2.b parameters) {
        super(parameters);
        this.preferredLanguage = Locale.getDefault().getLanguage(); // the device's language

    }

    private static boolean isPreferredLanguage(d0 format, String language) {
        // TextUtils.equals treats two nulls as equal, so the null check stops a missing language
        // from matching a null B.
        return language != null && TextUtils.equals(language, format.B);
    }

    @Override
    protected Pair<j_2.a, e> a(o0 groups, int[][] formatSupport,
                                                                 c parameters, String bestMatchKey
                                                            ) {
        String preferredLanguage = this.preferredLanguage;
        n0 preferredGroup = null;
        int preferredTrackIndex = -1;
        e preferredTrackScore = null;
        search:
        for (int groupIndex = 0; groupIndex < groups.b; groupIndex++) {
            n0 trackGroup = groups.a(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.b; trackIndex++) {
                // Tracks that fail this support check are skipped entirely, even if their language
                // matches.
                if (d.a(trackFormatSupport[trackIndex], parameters.z)) {
                    d0 format = trackGroup.a(trackIndex);
                    e trackScore = new e(format, parameters,
                            trackFormatSupport[trackIndex], bestMatchKey);
                    boolean preferredMatch = isPreferredLanguage(format, preferredLanguage);
                    if (preferredMatch) {
                        preferredGroup = trackGroup;
                        preferredTrackIndex = trackIndex;
                        preferredTrackScore = trackScore;
                        break search;
                    }
                    // Ties keep the earlier track, since only a strictly greater comparison
                    // replaces it.
                    if (trackScore.b) {
                        if (preferredTrackScore == null
                                || trackScore.compareTo(preferredTrackScore) > 0) {
                            preferredGroup = trackGroup;
                            preferredTrackIndex = trackIndex;
                            preferredTrackScore = trackScore;
                        }
                    }
                }
            }
        }

        return preferredGroup == null ? null
                : Pair.create(new j_2.a(preferredGroup, preferredTrackIndex),
                j.a.b.a.n1.e.a(preferredTrackScore));
    }
}
