package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.api.ApiClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts stubs/server once for the JVM (kept for all test classes), points the host settings at it and loads its config into AppState. */
public final class StandInServer {
    public static String base;

    /**
     * Synchronized, so concurrent first calls start only one server process.
     */
    public static synchronized String start() throws Exception {
        if (base == null) {
            // The server prints its base URL as the first line on stdout. Reading it blocks until
            // the server is ready.
            Process p = new ProcessBuilder("python3", "stubs/server/server.py") // port: STANDIN_PORT, else any free one
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            base = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            // Ends the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        }
        // set again on each call: other tests point these at servers of their own
        System.setProperty("backend.url", base + "apiv2/com.dalmetra.com/");
        System.setProperty("suggest.url", base);
        // The base URL ends with a slash; this property gets it without the slash.
        System.setProperty("youtube.url", base.substring(0, base.length() - 1));
        return base;
    }

    /** The server's `main` config through the app's own API, as EntryActivity loads it. */
    public static void loadConfig() throws Exception {
        start();
        // Cleared so screens treat the config as loaded.
        AppState.getInstance().loadFailed = false;
        // blockingFirst waits for the answer, so AppState holds the config when this returns.
        AppState.getInstance().data = ApiClient.adsService.postMain("en", System.currentTimeMillis(), 103, 2, 35, "").blockingFirst();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries of 25 ms, about 5 seconds. The sleep lets background threads work, and
        // idle then runs what they posted to the main thread. The final assert fails the test on
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets answers from the server reach the main thread when there is nothing to wait for. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 25 ms, about half a second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every text shown under the view, e.g. the drawer's entries. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Clicks the drawer entry with this text. */
    public static void clickDrawer(Activity activity, String text) {
        ViewGroup list = activity.findViewById(com.dalmetra.com.R.id.menu_list);
        // Lays the list out first so its entry views exist. The tall height leaves room for every
        // entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        // Lists every text found, to show what the drawer offered instead.
        throw new AssertionError("no drawer entry " + text + " in " + texts(list));
    }
}
