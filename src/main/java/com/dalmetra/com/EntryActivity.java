package com.dalmetra.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.player.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

// The launcher: loads the backend's config into AppState, then opens the main screen (offline when
// loading fails). A push notification's URL arrives as this intent's data and is opened afterwards.
public class EntryActivity extends AppCompatActivity {
    /**
     * Disposed in onDestroy, so a request still running when the activity goes never calls
     * openMain on a destroyed activity.
     */
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        // Both outcomes open the main screen, so the launcher never stays on the spinner. On
        // failure, data keeps whatever it held before and loadFailed tells the main screen to run
        // offline.
        loading = ApiClient.adsService.postMain(getString(R.string.lang), System.currentTimeMillis(), 103, 2,
                        Build.VERSION.SDK_INT, getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    AppState.getInstance().data = config;
                    AppState.getInstance().loadFailed = false;
                    openMain();
                }, error -> {
                    error.printStackTrace();
                    AppState.getInstance().loadFailed = true;
                    openMain();
                });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // The main screen is started first, so the URL's screen opens on top of it and going back
        // lands there; the launcher finishes either way.
        Uri url = getIntent().getData();
        if (url != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            } catch (ActivityNotFoundException e) { // no app opens this URL: the main screen is open anyway
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null && !loading.isDisposed())
            loading.dispose();
    }
}
