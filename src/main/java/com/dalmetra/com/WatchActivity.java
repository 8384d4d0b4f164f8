package com.dalmetra.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmetra.com.util.FullscreenHelper;
import com.dalmetra.com.util.VideoWebViewClientHolder;
import com.dalmetra.com.util.VideoWebview;

// Watches a video in the web player from screens that have no player sheet
public class WatchActivity extends AppCompatActivity {
    private static final String EXTRA_VIDEO_ID = "video_id";

    private VideoWebview webView;

    public static void start(Activity activity, String videoId) {
        Intent intent = new Intent(activity, WatchActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        LinearLayout nonVideoLayout = findViewById(R.id.nonVideoLayout);
        RelativeLayout videoLayout = findViewById(R.id.videoLayout);

        webView = new VideoWebview(this);
        FullscreenHelper fullscreenHelper = new FullscreenHelper(nonVideoLayout, videoLayout, null, webView);
        fullscreenHelper.setFullscreenListener((fullscreen) -> {
            if (fullscreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        webView.setWebChromeClient(fullscreenHelper);
        webView.setWebViewClient(new VideoWebViewClientHolder.VideoWebViewClient());
        nonVideoLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        if (AppState.getInstance().data != null) {
            webView.loadVideo(AppState.getInstance().data.secondaryApi.watchUrl, getIntent().getStringExtra(EXTRA_VIDEO_ID));
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
