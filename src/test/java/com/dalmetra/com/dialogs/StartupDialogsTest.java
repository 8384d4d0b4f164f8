package com.dalmetra.com.dialogs;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {

    private static ApiConfig.Configuration.Popup popup(int id, String title, String frequency, String operator, int versionCode, String packageName) {
        ApiConfig.Configuration.Popup p = new ApiConfig.Configuration.Popup();
        p.id = id;
        p.title = title;
        p.frequency = frequency;
        p.versionRule = new ApiConfig.Configuration.Popup.PopupTarget();
        p.versionRule.operator = operator;
        p.versionRule.versionCode = versionCode;
        p.packageName = packageName;
        p.action = "url";
        // Every popup opens a page on the test server.
        p.target = StandInServer.base + "web/promo";
        return p;
    }

    /** Titles of the dialogs the activity shows on start. */
    private static List<String> start() {
        // Counts the dialogs shown before, so only those from this start are returned.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
            if (d instanceof ConfirmDialog) titles.add(((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        return titles;
    }

    @Test
    public void redirectUpdateAndPopupRules() throws Exception {
        StandInServer.loadConfig();
        ApiConfig.Configuration c = AppState.getInstance().data.configuration;
        c.appRedirect.packageName = "com.example.moved";
        c.appRedirect.title = "Moved";
        c.latestVersionCode = 104;
        c.updateMessage.title = "Update";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // A popup naming an installed package is not shown, so "Installed" is missing from both
        // starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        c.popups = new ArrayList<>(Arrays.asList(
                popup(31, "Once", "single", "all", 0, null),
                popup(32, "Always", "always", "le", 103, ""),
                popup(33, "Installed", "always", "all", 0, "com.example.installed"),
                popup(34, "Newer only", "always", "ge", 104, null),
                popup(35, "Older only", "always", "le", 102, null),
                popup(36, "After ads", "always", "all", 0, null)));
        c.popups.get(5).waitForAds = true; // shown once billing has told whether ads run

        // The app's version code passes le 103 but fails ge 104 and le 102, so "Newer only" and
        // "Older only" stay hidden. "Update" shows because the latest version code is 104.
        assertEquals(Arrays.asList("Moved", "Update", "Once", "Always", "After ads"), start());
        // The single popup does not show on the second start. Redirect, update and always popups
        // show again.
        assertEquals(Arrays.asList("Moved", "Update", "Always", "After ads"), start());
    }
}
