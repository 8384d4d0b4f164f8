package com.dalmetra.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchableInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.util.FakeMediaStore;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (scripts/start.sh): Robolectric as the host, doing the system's part only. It starts the
 * stand-in server, points the host settings at it, installs the media provider, launches EntryActivity, opens
 * the activities and services the app starts, and runs the user's steps from target/start-steps.txt, one a line:
 * tap:TEXT, double:TEXT (a double tap), hold:TEXT (a long press), id:NAME or id:NAME/TEXT (the view with that id, in the row showing TEXT;
 * a toolbar menu item too), drawer (the toolbar's navigation button), type:TEXT and search:TEXT (the search
 * field; search submits), text:TEXT (the first text field), rating:STARS, scroll (to the list's end), allow
 * (grant the asked permissions), push:URL (an opened push notification), back, wait:SECONDS. Then it writes the
 * screen's visible text to target/screen.txt and its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FakeMediaStore.Scanner.class)
public class Start {
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * Started activities, oldest first; the last is the one in front.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Keyed by class name, so each service is created once and later starts reach the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Intents that left the app, written at the end of screen.txt.
     */
    private final List<String> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String backend = System.getProperty("backend.url"); // the user's own setting, e.g. a backend that is down
        // Read before start, which may set backend.url itself; putting the user's value back makes
        // it win.
        String base = StandInServer.start();
        if (backend != null) System.setProperty("backend.url", backend);
        System.setProperty("record.scheme", "http:");
        System.setProperty("sounds.url", base + "sounds/%s.mp3");
        FakeMediaStore.install(); // the device's media provider
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath()); // holds Download/, as on a device
        screens.add(Robolectric.buildActivity(EntryActivity.class).setup().windowFocusChanged(true));
        // Each round sleeps 25 ms and runs 50 ms of main-thread time: 40 rounds are 1 s real and 2
        // s app time. wait:1.5 gives 60 rounds.
        settle(40);
        for (String step : Files.readAllLines(Paths.get("target/start-steps.txt"))) {
            if (step.isEmpty()) continue;
            // Split at the first colon only, so push:URL keeps the URL's own colons.
            String[] s = step.split(":", 2);
            step(s[0], s.length > 1 ? s[1] : "");
            settle(s[0].equals("wait") ? (int) (Double.parseDouble(s[1]) * 40) : 40);
        }
        write();
    }

    private Activity screen() {
        return screens.get(screens.size() - 1).get();
    }

    /** The current activity's windows, topmost last: its own, then its dialogs and popups. */
    private List<View> windows() {
        // The screen's own window comes first. Other windows count only when their context unwraps
        // to this screen, which leaves out other activities' dialogs.
        List<View> shown = new ArrayList<>();
        shown.add(screen().getWindow().getDecorView());
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = v.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == screen() && v != shown.get(0) && v.isShown()) shown.add(v);
        }
        return shown;
    }

    private void step(String action, String arg) throws Exception {
        switch (action) {
            case "tap":
                click(find(arg));
                break;
            case "hold":
                hold(shown(arg));
                break;
            case "double":
                click(find(arg));
                click(find(arg));
                break;
            case "id":
                String[] in = arg.split("/", 2);
                int id = app.getResources().getIdentifier(in[0], "id", app.getPackageName());
                // Inside a row first, so NAME/TEXT picks that row's button among equal ones; then
                // the topmost window; then the toolbar menu, whose items are no views.
                View row = in.length > 1 ? row(find(in[1])) : null;
                View view = row != null ? row.findViewById(id) : null;
                if (view == null) view = visible(windows().get(windows().size() - 1).findViewById(id));
                if (view != null) click(view);
                else if (!((Toolbar) screen().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0))
                    throw new AssertionError("no view " + arg);
                break;
            case "drawer":
                Toolbar bar = screen().findViewById(R.id.toolbar);
                for (int i = 0; i < bar.getChildCount(); i++)
                    if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
                break;
            case "type":
                searchView().setQuery(arg, false);
                break;
            case "search": // typed and submitted
                searchView().setQuery(arg, true);
                break;
            case "scroll": // a swipe to the end of the list
                RecyclerView list = first(windows().get(windows().size() - 1), RecyclerView.class);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                break;
            case "rating":
                first(windows().get(windows().size() - 1), RatingBar.class).setRating(Float.parseFloat(arg));
                break;
            case "push": // the push service delivers an opened notification with this URL
                OSNotificationOpenResult result = new OSNotificationOpenResult();
                result.a = new OSNotification();
                result.a.a = new OSNotificationPayload();
                result.a.a.f = arg;
                OneSignal.mInitBuilder.mNotificationOpenedHandler.notificationOpened(result);
                break;
            case "text":
                first(windows().get(windows().size() - 1), EditText.class).setText(arg);
                break;
            case "allow":
                // Answered as the system would after the user agrees: the permissions granted,
                // then the callback with every entry 0, which is PERMISSION_GRANTED.
                String[] asked = shadowOf(screen()).getLastRequestedPermission().requestedPermissions;
                shadowOf(app).grantPermissions(asked);
                int[] granted = new int[asked.length];
                screen().onRequestPermissionsResult(shadowOf(screen()).getLastRequestedPermission().requestCode, asked, granted);
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog takes the back press before the screen, as on a device.
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else screen().onBackPressed();
                break;
            case "wait":
                break;
            default:
                throw new AssertionError("unknown step " + action);
        }
    }

    /** The toolbar's search field, opened, with the searchable info the system's SearchManager gives from the manifest. */
    private SearchView searchView() throws Exception {
        ((Toolbar) screen().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        // Looked up after expanding, since first skips views that aren't shown.
        SearchView view = first(screen().getWindow().getDecorView(), SearchView.class);
        view.setSearchableInfo(SearchableInfo.getActivityMetaData(screen(),
                app.getPackageManager().getActivityInfo(screen().getComponentName(), PackageManager.GET_META_DATA), 0));
        return view;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T first(View view, Class<T> type) {
        // Depth-first in child order; isShown checks the parents too, so nothing inside a hidden
        // parent is returned.
        if (type.isInstance(view) && view.isShown()) return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static View visible(View view) {
        return view != null && view.isShown() ? view : null;
    }

    /** The visible view showing this text in the topmost window (a dialog covers the screen). */
    private View find(String text) {
        return shown(text).get(0);
    }

    /** The visible views showing this text in the topmost window, those on top first (the player's sheet covers the list under it). */
    private List<View> shown(String text) {
        List<View> found = new ArrayList<>();
        collect(windows().get(windows().size() - 1), found);
        // Only TextViews are collected, so the cast holds; the whole text must match.
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        if (found.isEmpty()) throw new AssertionError("nothing shows \"" + text + "\"");
        // A stable sort: views on top first, each group keeping layout order.
        found.sort(Comparator.comparing(v -> !onTop(v)));
        return found;
    }

    /** Whether the view is on the screen with nothing drawn after it (a later sibling of it or of a parent) over its middle. */
    private static boolean onTop(View view) {
        Rect over = new Rect();
        // Off screen or fully clipped counts as not on top.
        if (!view.getGlobalVisibleRect(over)) return false;
        int x = over.centerX(), y = over.centerY();
        for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // At each level up to the root, only later siblings draw over it; only the middle
            // point is tested, so overlaps elsewhere don't count.
            for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++)
                if (parent.getChildAt(i).isShown() && parent.getChildAt(i).getGlobalVisibleRect(over) && over.contains(x, y)) return false;
        }
        return true;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        if (view.getParent() instanceof DrawerLayout) { // a closed drawer, or the screen under an open one
            DrawerLayout drawers = (DrawerLayout) view.getParent();
            // A child with a drawer gravity is a drawer, skipped unless visible; the gravity-0
            // child is the content, skipped while either drawer shows.
            if (((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0 ? !drawers.isDrawerVisible(view)
                    : drawers.isDrawerVisible(Gravity.START) || drawers.isDrawerVisible(Gravity.END)) return;
        }
        // Empty texts are left out, so a blank field is neither found nor written.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The list row holding the view. */
    private static View row(View view) {
        // Climbs until the parent is a list; null when the view isn't in one.
        while (view != null && !(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView))
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view;
    }

    /** A click where a finger would land: the nearest clickable view, or the list item. */
    private static void click(View view) {
        // Walks up from the view; the first clickable view or list row met takes the click, so a
        // button inside a row wins over the row.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to click at " + view);
    }

    /** A long press on the first of these texts that takes one (itself or the nearest view holding it). */
    private static void hold(List<View> texts) {
        // Texts are tried in the given order, so with shown() one on top goes first.
        for (View text : texts)
            for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v.isLongClickable()) {
                    v.performLongClick();
                    return;
                }
        throw new AssertionError("nothing to hold at " + texts);
    }

    /** Runs the main thread and the network for a while, doing the system's part as it goes. */
    private void settle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // The sleep gives network threads real time; idleFor runs posted main-thread work and
            // advances its clock.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) drawers(w);
            // Robolectric only records starts; each is started here as the system would, services
            // before activities.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) startService(started);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) startActivity(started);
            // a finished activity goes, unless it is the last: then the screen shows it ended
            for (int s = screens.size() - 1; s >= 0 && screens.size() > 1; s--)
                if (screens.get(s).get().isFinishing()) screens.remove(s).pause().stop().destroy();
        }
    }

    // a drawer moves in the drawing pass, which Robolectric doesn't run by itself
    private static void drawers(View view) {
        if (view instanceof DrawerLayout) view.computeScroll();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawers(((ViewGroup) view).getChildAt(i));
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Only this app's own components are built; other starts are dropped.
        if (name == null || !name.startsWith(app.getPackageName())) return;
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            // Registered so bindService from a screen connects to this service's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name), service.get().onBind(intent));
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Nothing outside the app runs: a permission request or another app's intent is only
        // recorded. A wrapped intent, as a chooser sends, is written by its inner extras.
        if (name == null || !name.startsWith(app.getPackageName())) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                opened.add("asks: " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                return;
            }
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            opened.add("opened: " + intent.getAction() + " " + (inner != null ? inner.getExtras() : intent.getDataString()));
            return;
        }
        if (name.equals(screen().getClass().getName())) { // the main screen is singleTop
            screens.get(screens.size() - 1).newIntent(intent);
            return;
        }
        screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().windowFocusChanged(true));
    }

    /** The screen's visible text, topmost window last, and its picture. */
    private void write() throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("screen: " + screen().getClass().getSimpleName() + " \"" + screen().getTitle() + "\""
                + (screen().isFinishing() ? " (finished)" : ""));
        // The bitmap takes the screen's size; each window is drawn at its own offset, topmost
        // last.
        Bitmap bitmap = Bitmap.createBitmap(screen().getWindow().getDecorView().getWidth(),
                screen().getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White beneath, so windows with transparent backgrounds don't leave transparency in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            List<View> texts = new ArrayList<>();
            collect(window, texts);
            for (View v : texts) lines.add(((TextView) v).getText().toString());
            WebView page = first(window, WebView.class); // Robolectric runs no web engine: the page it was given
            if (page != null) lines.add("page: " + (shadowOf(page).getLastLoadedUrl() != null ? shadowOf(page).getLastLoadedUrl()
                    : shadowOf(page).getLastLoadDataWithBaseURL() != null ? shadowOf(page).getLastLoadDataWithBaseURL().baseUrl : ""));
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // Only the latest toast is written.
        if (ShadowToast.getLatestToast() != null) lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        lines.addAll(opened);
        Files.write(Paths.get("target/screen.txt"), lines);
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
