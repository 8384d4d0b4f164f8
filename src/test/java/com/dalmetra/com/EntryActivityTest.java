package com.dalmetra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.network.service.SearchApi;
import com.dalmetra.com.player.MainActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private String base;
    private SearchApi appService;

    @Before
    public void setUp() throws Exception {
        // The server's base URL. adsService is saved so a test that points it elsewhere gets it
        // back in tearDown.
        base = StandInServer.start();
        appService = ApiClient.adsService;
        // AppState is one instance shared by all tests; resetting it keeps one test's config from
        // passing another's assertions.
        AppState.getInstance().data = null;
        AppState.getInstance().loadFailed = false;
    }

    @After
    public void tearDown() {
        ApiClient.adsService = appService;
    }

    // the backend at another address: the server's second config, or a port nobody listens on
    private static SearchApi backendAt(String url) {
        return new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(ApiClient.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(SearchApi.class);
    }

    // the activities the launcher started, in order; the first is the main screen
    private List<Intent> launch(Intent intent) throws InterruptedException {
        // setup runs onCreate through onResume. The request runs on the io scheduler, so the test
        // waits until openMain has finished the activity.
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        StandInServer.waitFor(activity::isFinishing);
        ShadowActivity entry = shadowOf(activity);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity gives the latest start first; adding each at index 0 puts them
        // back in start order, main screen first.
        for (Intent next; (next = entry.getNextStartedActivity()) != null; )
            started.add(0, next);
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        return started;
    }

    private static List<String> homeLists() {
        List<String> lists = new ArrayList<>();
        // listId:title pairs in list order, so the assertions check the server's order too.
        for (ApiConfig.Configuration.DrawerItem item : AppState.getInstance().data.configuration.homeLists)
            lists.add(item.listId + ":" + item.title);
        return lists;
    }

    @Test
    public void loadsTheConfigAndOpensMain() throws Exception {
        Intent push = new Intent().setData(Uri.parse(base + "web/promo"));
        List<Intent> started = launch(push);
        assertFalse(AppState.getInstance().loadFailed);
        assertEquals(List.of("top:Top Hits", "calm:Calm Piano", "guitar:Guitar"), homeLists());
        assertEquals("internal", AppState.getInstance().data.extractors.audioExtractors.get(0).type);
        // the push notification's URL is opened after the main screen
        Intent view = started.get(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "web/promo", view.getDataString());

        // A second launch against the other config shows data is replaced, not merged.
        ApiClient.adsService = backendAt(base + "alt/apiv2/com.dalmetra.com/");
        launch(new Intent());
        assertEquals(List.of("rock:Rock", "night:Night Drive"), homeLists());
    }

    @Test
    public void serverDownRunsOffline() throws Exception {
        int port;
        // Port 0 gets a free port; once the socket is closed nobody listens there, so the request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ApiClient.adsService = backendAt("http://127.0.0.1:" + port + "/apiv2/com.dalmetra.com/");
        launch(new Intent());
        assertTrue(AppState.getInstance().loadFailed);
    }
}
