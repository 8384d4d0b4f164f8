package com.dalmetra.com.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmetra.com.R;
import com.dalmetra.com.AppState;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends AppCompatActivity {

    TextView counterText;
    int secondsLeft = 15;

    RelativeLayout counterLayout;

    AdWebView webView;

    RelativeLayout closeLayout;
    Thread countdownThread;

    boolean countdownFinished = false;

    AdWebView popupWebView = null;

    Timer countdownTimer = null;
    Timer reloadTimer = null;

    final void hideCounterLayout() {
        counterLayout.post(() -> counterLayout.setVisibility(View.GONE));
    }

    final void showCloseLayout() {
        closeLayout.post(() -> closeLayout.setVisibility(View.VISIBLE));
    }

    private void showCounterLayout() {
        counterLayout.post(() -> counterLayout.setVisibility(View.VISIBLE));
    }

    private void startReloadTimer() {
        if (AppState.getInstance().data.adConfig.reloadIntervalSeconds > 0) {
            reloadTimer = new Timer();
            reloadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    webView.post(() -> {
                        webView.loadUrl(AppState.getInstance().data.adConfig.adUrl);
                    });
                }
            }, AppState.getInstance().data.adConfig.reloadIntervalSeconds * 1000, AppState.getInstance().data.adConfig.reloadIntervalSeconds * 1000);
        }
    }

    private void startCountdown() {
        countdownThread = new Thread(() -> {
            countdownTimer = new Timer();
            countdownTimer.schedule(new CountdownTask(AdActivity.this), 1000, 1000);
        });
        countdownThread.start();
    }

    @Override
    public void onBackPressed() {
        if (countdownFinished) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, String.format(Locale.getDefault(), getString(R.string.x_seconds_left), secondsLeft), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        secondsLeft = AppState.getInstance().data.adConfig.countdownSeconds;
        counterLayout = findViewById(R.id.counterLayout);
        counterText = findViewById(R.id.counterText);
        counterText.setText(String.format(Locale.getDefault(), "%d", secondsLeft));
        closeLayout = findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(v -> finish());
        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // intent:// links are opened as https, preferably in Chrome
                if (url != null && url.startsWith("intent://")) {
                    url = url.replaceFirst("intent://", "https://");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        intent.setPackage(null);
                        if (intent.resolveActivity(getPackageManager()) == null) return true; // no app opens it
                        startActivity(intent);
                    }
                    return true;
                }

                if (url != null && url.startsWith("market://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        intent.setPackage(null);
                        if (intent.resolveActivity(getPackageManager()) == null) return true; // no app opens it
                        startActivity(intent);
                    }
                    return true;
                }

                return false;
            }
        });

        if (AppState.getInstance().data.adConfig.userAgent.trim().length() > 0) {
            webView.getSettings().setUserAgentString(AppState.getInstance().data.adConfig.userAgent);
        }
        webView.loadUrl(AppState.getInstance().data.adConfig.adUrl);

        showCounterLayout();

        startCountdown();
        startReloadTimer();

        if (AppState.getInstance().data.adConfig.popupMode == 1) {
            popupWebView = AdLauncher.createPopupWebView(AdActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            try {
                countdownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (reloadTimer != null) {
            try {
                reloadTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (countdownThread != null) {
            if (!countdownThread.isInterrupted()) {
                countdownThread.interrupt();
            }
        }
        if (popupWebView != null) {
            try {
                popupWebView.post(() -> {
                    popupWebView.destroy();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
