package com.dalmetra.com.player.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public class PreferredLanguageTrackSelector extends DefaultTrackSelector {
    private String preferredLanguage;

    public PreferredLanguageTrackSelector(Context context, ExoTrackSelection.Factory parameters) {
        super(context, parameters);

    }

    private static boolean isPreferredLanguage(Format format, String language) {
        return language != null && TextUtils.equals(language, format.language);
    }

    @Override
    protected Pair<ExoTrackSelection.Definition, Integer> selectTextTrack(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
                                                                 Parameters parameters, String bestMatchKey
                                                            ) throws ExoPlaybackException {
        String preferredLanguage = this.preferredLanguage;
        TrackGroup preferredGroup = null;
        int preferredTrackIndex = -1;
        int preferredRenderer = -1;
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_TEXT) continue;
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
            int[][] formatSupport = rendererFormatSupports[rendererIndex];
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], parameters.exceedRendererCapabilitiesIfNecessary)) {
                    Format format = trackGroup.getFormat(trackIndex);
                    boolean preferredMatch = isPreferredLanguage(format, preferredLanguage);
                    if (preferredMatch) {
                        preferredGroup = trackGroup;
                        preferredTrackIndex = trackIndex;
                        preferredRenderer = rendererIndex;
                        break;
                    }
                }
            }
        }
        }

        // without a track in the preferred language the library's own scoring picks one
        return preferredGroup == null ? super.selectTextTrack(mappedTrackInfo, rendererFormatSupports, parameters, bestMatchKey)
                : Pair.create(new ExoTrackSelection.Definition(preferredGroup, preferredTrackIndex),
                preferredRenderer);
    }
}
