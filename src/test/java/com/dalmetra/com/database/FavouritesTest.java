package com.dalmetra.com.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalmetra.com.util.QueryItem;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Closes the database and forgets it, as a restart of the app does. */
    @After
    public void restart() throws Exception {
        DBManager.getInstance(app).close();
        // DBManager keeps its database in a static field named instance. Clearing it makes the
        // next getInstance open the database again from disk. A renamed field breaks this.
        Field instance = DBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void add(String id, String title) {
        QueryItem.SearchResult result = new QueryItem.SearchResult();
        result.id = id;
        result.title = title;
        result.duration = "3:00";
        // Blocks until the insert has completed on the io scheduler, so the next step sees the
        // row.
        DBManager.getInstance(app).getFavouriteVideoDao().insert(FavouriteVideo.fromDto(result))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    private List<String> titles(boolean all, String id) {
        FavouriteVideoDao dao = DBManager.getInstance(app).getFavouriteVideoDao();
        List<String> titles = new ArrayList<>();
        for (QueryItem.SearchResult result : FavouriteVideo.toDtoList((all ? dao.getAll() : dao.findById(id))
                .subscribeOn(Schedulers.io()).blockingFirst())) {
            titles.add(result.title);
        }
        return titles;
    }

    @Test
    public void addAndRemoveAcrossRestart() throws Exception {
        add("Qm3vT7pLx2A", "Morning Piano Session");
        add("Rk8wN2sYb5C", "Rainy Day Piano");
        // Reopening between writing and reading shows the rows were stored, not just held in
        // memory.
        restart();

        assertEquals(List.of("Morning Piano Session", "Rainy Day Piano"), titles(true, null));
        DBManager.getInstance(app).getFavouriteVideoDao().deleteById("Qm3vT7pLx2A")
                .subscribeOn(Schedulers.io()).blockingAwait();
        restart();

        assertEquals(List.of("Rainy Day Piano"), titles(true, null));
        // A deleted id finds nothing and gives an empty list.
        assertEquals(List.of(), titles(false, "Qm3vT7pLx2A"));
        assertEquals(List.of("Rainy Day Piano"), titles(false, "Rk8wN2sYb5C"));
    }
}
