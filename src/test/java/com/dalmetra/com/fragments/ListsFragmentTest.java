package com.dalmetra.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.R;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.media.MediaSource;
import com.dalmetra.com.player.MainActivity;
import com.dalmetra.com.util.QueryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The Home list on start, then the Lists screen opening a list, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public class ListsFragmentTest {
    private MainActivity activity;

    private Fragment shown() {
        // Whatever screen currently fills the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The adapter is null until the fragment's view is created, so waitFor can poll this
        // safely from the start.
        if (shown() instanceof InfoItemsFragment && ((InfoItemsFragment) shown()).adapter != null)
            for (MediaSource item : ((InfoItemsFragment) shown()).adapter.items)
                if (item instanceof QueryItem.SearchResult)
                    titles.add(((QueryItem.SearchResult) item).title);
        return titles;
    }

    private static void layOut(RecyclerView list) {
        // Robolectric does not lay the list out on its own. A fixed 800 x 4000 px pass creates the
        // child rows and gives them positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
    }

    @Test
    public void homeListThenAListFromTheListsScreenShowTheirItems() throws Exception {
        // Loaded before the activity starts, because starting it loads the Home list.
        StandInServer.loadConfig();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Home is the first list in the config, so it is shown without any navigation.
        StandInServer.waitFor(() -> !titles().isEmpty());
        assertEquals("Top Hits", activity.getTitle().toString());
        assertEquals(List.of("Morning Piano Session", "Piano Ballads Live", "Acoustic Guitar Dreams", "Summer Beach Mix"), titles());

        StandInServer.clickDrawer(activity, activity.getString(R.string.lists));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lists = shown().getView().findViewById(R.id.recyclerView);
        layOut(lists);
        assertEquals(List.of("Top Hits", "Calm Piano", "Guitar"), StandInServer.texts(lists));

        lists.getAdapter().notifyDataSetChanged();
        lists.getChildAt(1).performClick(); // before the next layout the row has no position: nothing opens
        assertEquals(activity.getString(R.string.lists), activity.getTitle().toString());
        layOut(lists);
        // Child 1 is the "Calm Piano" row, after the layout has given it a position.
        lists.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.waitFor(() -> !titles().isEmpty());
        assertEquals("Calm Piano", activity.getTitle().toString());
        assertEquals(List.of("Morning Piano Session", "Rainy Day Piano", "Evening Piano Lullaby"), titles());
    }
}
