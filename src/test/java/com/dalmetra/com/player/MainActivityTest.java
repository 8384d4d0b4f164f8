package com.dalmetra.com.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.dalmetra.com.PrivacyActivity;
import com.dalmetra.com.R;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.fragments.InfoItemsFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// Search from the toolbar's SearchView, and share, privacy policy and exit, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Loaded before the activity is built, because setup() runs onCreate, onStart and onResume
        // straight away.
        StandInServer.loadConfig();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work that startup posted to the main looper, so each test begins from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> suggestions() {
        List<String> out = new ArrayList<>();
        Cursor cursor = activity.searchView.getSuggestionsAdapter().getCursor();
        // A missing cursor means no suggestions yet, so the list comes back empty rather than
        // failing.
        for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Column 1 holds the suggestion text, and column 0 is skipped.
            out.add(cursor.getString(1));
        }
        return out;
    }

    private List<String> shownTexts() {
        InfoItemsFragment fragment = (InfoItemsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Robolectric never lays views out by itself, and a RecyclerView binds only the rows that
        // fit. The tall 800x4000 bounds bind every result row so that texts() can see it.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 800, 4000);
        return StandInServer.texts(fragment.recyclerView);
    }

    @Test
    public void fourLettersFillTheSuggestionsAndSubmittingShowsTheResults() throws Exception {
        activity.searchView.setQuery("pia", false);
        // Settling first means a late response would still be caught before the list is checked
        // for emptiness.
        StandInServer.settle();
        assertEquals(List.of(), suggestions());

        activity.searchView.setQuery("pian", false);
        // Suggestions arrive asynchronously, so this polls until the cursor has rows.
        StandInServer.waitFor(() -> !suggestions().isEmpty());
        assertEquals(List.of("piano ballads live", "morning piano session", "rainy day piano", "evening piano lullaby"), suggestions());

        // what the system delivers on submit for the searchable activity (Robolectric has no searchable registry)
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "guitar"));
        StandInServer.waitFor(() -> shownTexts().contains("Electric Guitar Anthem"));
        // The submitted query becomes the activity title.
        assertEquals("guitar", activity.getTitle().toString());
        assertTrue(shownTexts().contains("Acoustic Guitar Dreams"));
    }

    @Test
    public void shareAndPrivacyOpenAndBackClosesTheDrawerBeforeAskingToExit() throws Exception {
        StandInServer.clickDrawer(activity, activity.getString(R.string.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dalmetra.com"));

        StandInServer.clickDrawer(activity, activity.getString(R.string.privacy_policy));
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Counted here so the later check can show that the first back press opened no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Passing false opens the drawer without animation.
        activity.drawerLayout.openDrawer(activity.rightDrawer, false);
        activity.onBackPressed();
        // Lets the close animation's timers run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll(); // the drawing pass that moves a sliding drawer; Robolectric doesn't draw
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.rightDrawer));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The drawer is closed now, so this back press shows the exit dialog.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandInServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.exit_message)));
    }
}
