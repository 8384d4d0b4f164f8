package com.dalmetra.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.api.response.RequestParams;
import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.media.MediaType;

import java.io.File;

// What every screen reads: the backend's config, the converter's params, the download folders.
public class AppState {
    private static AppState instance;

    public ApiConfig data;          // the backend's `main` config; null until loaded
    public RequestParams config;    // the conversion server's params, fetched once by StreamResolver
    public boolean loadFailed;      // the config could not be loaded: the app runs offline
    public DownloadTask client;     // a download waiting for the storage permission

    public String rootFolderName = "Dalmetra";
    public String musicFolderName = "Music";
    public String videoFolderName = "Video";
    public String musicDir;
    public String videoDir;

    private AppState() {
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), rootFolderName);
        musicDir = new File(root, musicFolderName).getAbsolutePath();
        videoDir = new File(root, videoFolderName).getAbsolutePath();
    }

    public static synchronized AppState getInstance() {
        if (instance == null)
            instance = new AppState();
        return instance;
    }

    // true when the package is installed and enabled
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            return pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openInPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // The status API's URL for a video: the config's audio or video endpoint followed by the id
    public static String buildStreamUrl(MediaType type, String videoId, boolean skipMimeCheck) {
        ApiConfig.ApiEndpoints api = getInstance().data.api;
        String url = (type == MediaType.VIDEO_STREAM ? api.video : api.audio) + videoId;
        return skipMimeCheck ? url + "?nocheck=1" : url;
    }
}
