package com.dalmetra.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.billing.PurchaseManager;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.media.MediaSource;
import com.dalmetra.com.media.TextSource;
import com.dalmetra.com.navigation.NavigationBus;
import com.dalmetra.com.util.FakeMediaStore;
import com.dalmetra.com.util.QueryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

// Search results, paging on scroll, the "did you mean" row, a backend list (stand-in server) and the library item menu
@RunWith(RobolectricTestRunner.class)
public class InfoItemsFragmentTest {
    /**
     * Queries passed to the navigation listener, in order.
     */
    private final List<String> selected = new ArrayList<>();
    private InfoItemsFragment fragment;

    @Before
    public void setUp() throws Exception {
        StandInServer.loadConfig();
        System.setProperty("youtube.url", StandInServer.base); // another test class may have pointed it elsewhere
        PurchaseManager.init(RuntimeEnvironment.getApplication());
        // what MainActivity does with a selected query: search it
        NavigationBus.setListener(new NavigationBus.Listener() {
            public void onQuerySelected(String query) {
                selected.add(query);
                fragment.search(query);
            }

            public void onItemSelected(String title, String listId) {
            }

            public void onRightDrawerToggle() {
            }
        });
    }

    private void open(InfoItemsFragment f) {
        // Assigned before the commit so the listener can already reach the fragment while it
        // starts.
        fragment = f;
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow, so the fragment's view exists and its first load has started when open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Counts only result rows. The "did you mean" row (a TextSource) and other rows are
        // skipped.
        for (MediaSource item : fragment.adapter.items) {
            if (item instanceof QueryItem.SearchResult)
                titles.add(((QueryItem.SearchResult) item).title);
        }
        return titles;
    }

    /**
     * The index of the first row of that type, or -1 if there is none.
     */
    private int rowOf(Class<?> type) {
        for (int i = 0; i < fragment.adapter.items.size(); i++) {
            if (type.isInstance(fragment.adapter.items.get(i)))
                return i;
        }
        return -1;
    }

    @Test
    public void didYouMeanRowSearchesItsTextAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        open(new InfoItemsFragment("pianno"));
        // A misspelt query gives only the suggestion row, with no results.
        StandInServer.waitFor(() -> rowOf(TextSource.class) >= 0);
        assertEquals(List.of(), titles());
        int row = rowOf(TextSource.class);
        assertEquals("piano", ((TextSource) fragment.adapter.items.get(row)).text);
        // Lets the RecyclerView lay out. Before that, findViewHolderForAdapterPosition returns no
        // holder.
        ShadowLooper.idleMainLooper();
        fragment.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(List.of("piano"), selected);
        StandInServer.waitFor(() -> titles().size() >= 3);
        assertEquals(List.of("Morning Piano Session", "Rainy Day Piano", "Piano Ballads Live"), titles().subList(0, 3));

        // Reaching the last row asks for the next page.
        fragment.recyclerView.scrollToPosition(fragment.adapter.items.size() - 1);
        // Exactly one more result, followed by the toast that no page remains.
        StandInServer.waitFor(() -> titles().size() == 4 && "All results are loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Evening Piano Lullaby", titles().get(3));
    }

    @Test
    public void queryWithoutResultsShowsTheEmptyView() throws Exception {
        open(new InfoItemsFragment("zzzz"));
        StandInServer.waitFor(() -> fragment.noResultLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.loaderLayout.getVisibility());
        assertEquals(List.of(), titles());
    }

    @Test
    public void backendListShowsItsItems() throws Exception {
        open(new InfoItemsFragment("calm", "Calm Piano"));
        StandInServer.waitFor(() -> titles().size() > 0);
        assertEquals(List.of("Morning Piano Session", "Rainy Day Piano", "Evening Piano Lullaby"), titles());
    }

    @Test
    public void rowTouchedWhileTheListIsReplacedDoesNothing() throws Exception {
        open(new InfoItemsFragment("calm", "Calm Piano"));
        StandInServer.waitFor(() -> titles().size() > 0);
        ShadowLooper.idleMainLooper();
        View row = fragment.recyclerView.findViewHolderForAdapterPosition(rowOf(QueryItem.SearchResult.class)).itemView;
        fragment.adapter.replaceItems(new ArrayList<>(fragment.adapter.items)); // no positions until the next layout
        row.performLongClick();
        row.findViewById(R.id.itemHandle).performClick();
        row.findViewById(R.id.itemThumbnailView).performClick();
        row.performClick();
        row.performClick(); // a double tap
        // Neither the menu nor any other popup may have opened for a row that has no adapter
        // position.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Opens the long-press menu of the first result row and picks an item by id. Id 1 renames and
     * id 2 deletes.
     */
    private void menu(int itemId) {
        int row = rowOf(QueryItem.SearchResult.class);
        ShadowLooper.idleMainLooper();
        fragment.recyclerView.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void itemMenuRenamesThenDeletesADownloadedFile() throws Exception {
        File song = new File(AppState.getInstance().musicDir, "Song A.mp3");
        song.getParentFile().mkdirs();
        // An empty file is enough; only its path and its media store entry matter.
        new FileOutputStream(song).close();
        FakeMediaStore.install().add(song, "Song A", "Band", false);
        open(new InfoItemsFragment(InfoItemsFragment.SourceFilter.DOWNLOADED));
        assertEquals(List.of("Song A"), titles());

        menu(1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Morning");
        rename.findViewById(R.id.btnConfirm).performClick();
        assertEquals(List.of("Morning"), titles());
        assertTrue(fragment.adapter.items.stream().allMatch(item -> !(item instanceof QueryItem.SearchResult)
                || new File(((QueryItem.SearchResult) item).data).exists())); // the shown item still plays

        menu(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(List.of(), titles());
        assertFalse(song.exists());
    }
}
