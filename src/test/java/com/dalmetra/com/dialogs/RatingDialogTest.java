package com.dalmetra.com.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmetra.com.R;
import com.dalmetra.com.player.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @Before
    public void setUp() throws Exception {
        // Opening the drawer needs the config in AppState, so every test loads it first.
        StandInServer.loadConfig();
    }

    private static Dialog rate(MainActivity activity, int stars) throws Exception {
        // Remembers the last dialog, so the wait accepts only a new RatingDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        StandInServer.clickDrawer(activity, activity.getString(R.string.t_rate));
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RatingDialog);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        rating.findViewById(R.id.btnConfirm).performClick();
        // Confirming the stars replaces the rating dialog with a ConfirmDialog whose text depends
        // on the rating.
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer instanceof ConfirmDialog);
        return answer;
    }

    @Test
    public void lowRatingAsksForCommentHighRatingOpensStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog low = rate(activity, 2);
        // Two stars ask for a comment, and confirming opens the comment dialog.
        assertEquals("What can we do better?", ((TextView) low.findViewById(R.id.txtContent)).getText().toString());
        low.findViewById(R.id.btnConfirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        // The chosen rating is kept in the activity's preferences under "rating".
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("rating", -1));

        Dialog high = rate(activity, 5);
        high.findViewById(R.id.btnConfirm).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Five stars: confirming opens the store page of the app's own package.
        assertEquals("market://details?id=com.dalmetra.com", store.getDataString());
        assertEquals(5, activity.getPreferences(Context.MODE_PRIVATE).getInt("rating", -1));
    }

    @Test
    public void automaticPromptOnlyAfterMoreThanFiveDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The download count lives in preferences named "player.MainActivity". At 5 no prompt may
        // appear.
        app.getSharedPreferences("player.MainActivity", Context.MODE_PRIVATE).edit().putInt("downloads", 5).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing is waited for here, so settle gives a late prompt time to appear before the
        // check.
        StandInServer.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        // At 6 downloads the prompt must open by itself on start.
        app.getSharedPreferences("player.MainActivity", Context.MODE_PRIVATE).edit().putInt("downloads", 6).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog);
    }
}
