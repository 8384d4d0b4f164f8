package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalmetra.com.R;
import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.network.service.SearchApi;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    /** The comments the server has recorded. */
    private static JSONArray comments() throws Exception {
        // The server's rating endpoint lists every comment posted to it, in order, under items.
        try (InputStream in = new URL(StandInServer.start() + "apiv2/com.dalmetra.com/rating").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("items");
        }
    }

    @Test
    public void sendsTypeAndTextButNotAnEmptyText() throws Exception {
        StandInServer.start();
        // The server is shared by every test class in the JVM and keeps earlier comments, so
        // counts are taken relative to this.
        int before = comments().length();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommentDialog empty = new CommentDialog(activity);
        empty.show();
        // Confirming with empty text keeps the dialog open.
        empty.findViewById(R.id.btnConfirm).performClick();
        assertTrue(empty.isShowing());

        CommentDialog dialog = new CommentDialog(activity);
        dialog.show();
        ((RadioButton) dialog.findViewById(R.id.radioProblem)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editText)).setText("The download stops at 50%");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());

        // Sending is asynchronous, so this polls until the server holds one more comment. A failed
        // read counts as not yet.
        StandInServer.waitFor(() -> {
            try {
                return comments().length() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The new comment sits at index before, after all earlier ones.
        JSONObject sent = comments().getJSONObject(before);
        // The problem choice is sent as type "2".
        assertEquals("2", sent.getString("type"));
        assertEquals("The download stops at 50%", sent.getString("message"));
    }

    @Test
    public void sendingWhileTheBackendIsDownLeavesNoUnhandledError() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects errors RxJava would otherwise pass to its global handler. A failed send must
        // not leave any there.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Saved and put back in finally, so later tests reach the test server again.
        SearchApi backend = ApiClient.adsService;
        ApiClient.adsService = new Retrofit.Builder().baseUrl("http://127.0.0.1:9/") // nobody answers there
                .addConverterFactory(GsonConverterFactory.create(ApiClient.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(SearchApi.class);
        try {
            CommentDialog dialog = new CommentDialog(Robolectric.buildActivity(Activity.class).setup().get());
            dialog.show();
            ((EditText) dialog.findViewById(R.id.editText)).setText("Hello");
            dialog.findViewById(R.id.btnConfirm).performClick();
            // Gives the failing request time to end and reach the main thread before checking.
            StandInServer.settle();
            assertEquals(List.of(), unhandled);
        } finally {
            ApiClient.adsService = backend;
            RxJavaPlugins.reset();
        }
    }
}
