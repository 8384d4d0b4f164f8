/*
 * Loads a page chosen by ExtractorSettings into a WebView and reports, through a DownloadCallback,
 * the URL of a resource the page leads to. load() configures the view, registers the listeners and
 * starts loading. A result can then come from the JSIAPP JavaScript bridge, from this view's
 * download listener, or from a popup window through DownloadChromeClient and DownloadWindowClient.
 * Each finish path checks waitingForResource and skips onFinish once it is set. Each path also
 * cancels the timeouts before reporting, and errors go through fail(). The Handler created with
 * the view carries the timeout tasks and the work queued by post() and fail().
 */
package com.dalmetra.com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmetra.com.R;
import com.dalmetra.com.media.ExtractorSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Helper Webview for filter matching extractions
 */
public class DownloadWebView extends WebView {
    /**
     * Receives progress, the finished URL or an error; set it with setCallback before load,
     * because the timeout tasks and the download listeners call it without a null check.
     */
    DownloadCallback callback;
    public String downloadId;
    /**
     * Set once a resource URL has been handed to onFinish; it guards every finish path and keeps
     * the page timeout from reporting afterwards.
     */
    boolean waitingForResource = false;
    /**
     * Keeps settings.js from being evaluated again, since onPageFinished runs for each page that
     * finishes loading in this view.
     */
    boolean scriptEvaluated = false;
    /**
     * Posted after loadUrl when settings.timeout is positive and removed in onPageFinished, so it
     * fires only if no page finishes in time, and even then stays silent once a resource was
     * found.
     */
    Runnable pageTimeoutTask = () -> {
        if(!waitingForResource) callback.onError("Page load timeout.", this);
    };
    /**
     * Armed by the bridge's finish with a null URL; unlike the page timeout it reports even when
     * waitingForResource is set, unless cancelTimeouts removed it first.
     */
    Runnable resourceTimeoutTask = () -> {
        callback.onError("Resource timeout.", this);
    };
    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * this view, so the tasks and posted work run there.
     */
    Handler handler = new Handler();
    /**
     * True when settings.opens is "window"; DownloadWindowClient then treats each URL a popup
     * navigates to as the result.
     */
    boolean windowMode = false;

    public DownloadWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // Removing the pending tasks keeps a timeout from calling the callback after the view is
        // destroyed.
        cancelTimeouts();
        super.destroy();
    }

    // The view is never attached to a window, where View.post would wait for it: run on the view's thread now
    @Override
    public boolean post(Runnable action) {
        return handler != null ? handler.post(action) : super.post(action); // null while WebView's constructor runs
    }

    /**
     * Removes both timeout tasks; fail and every finish path call this before reporting.
     */
    final void cancelTimeouts(){
        handler.removeCallbacks(pageTimeoutTask);
        handler.removeCallbacks(resourceTimeoutTask);
    }

    final void log(String msg){
        Log.d("DownloadWebview", msg);
    }

    /**
     * Posts to the handler, so it can be called from the bridge thread or the mime-check thread.
     * The error goes to the callback, and the JSIAPP bridge is then removed so the page can no
     * longer report. waitingForResource is left unchanged.
     */
    final void fail(String msg){
        post(()->{
            cancelTimeouts();
            callback.onError(msg, this);
            removeJavascriptInterface("JSIAPP");
        });
    }

    final boolean checkMimeType(ExtractorSettings settings, String url){
        // The thread policy is relaxed on the calling thread so the network request below is
        // permitted wherever this method runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL u = new URL(url);
            URLConnection c = u.openConnection();
            // Reading a header makes the connection send the request. A missing header yields
            // null, which no allowed type equals, so the method returns false.
            String mime = c.getHeaderField("Content-Type");
            if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect(); // only the header is read
            // The whole header value is compared, ignoring case: "VIDEO/MP4" matches an allowed
            // "video/mp4", but "video/mp4; codecs=x" does not. An empty allowed list, a malformed
            // URL or an I/O error also gives false.
            for (String allowe : settings.allowed) {
                log("checking mime is: " + mime + " - comparing with: " + allowe + " url: "+url);
                if (allowe.equalsIgnoreCase(mime)) {
                    log("got mime is: " + mime + " - comparing with: " + allowe + " url: "+url);
                    return true;
                }
            }
        }catch(MalformedURLException ex){
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback class for download results
     */
    public interface DownloadCallback{
        /**
         * n is the value the page passed to the bridge's progress method.
         */
        void onProgress(int n, DownloadWebView view);
        void onFinish(String data, DownloadWebView webView);
        /**
         * error is a short message such as "Mime type failed.", "Page load timeout." or text the
         * page passed to the bridge's error method.
         */
        void onError(String error, DownloadWebView webView);
    }

    /**
     * Exposed to page scripts as JSIAPP. WebView calls these methods on a background thread, not
     * on the view's thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void progress(int n){
            if(callback != null){
                callback.onProgress(n, DownloadWebView.this);
            }
        }

        @JavascriptInterface
        public void error(String msg){
            // fail moves the report back onto the handler's thread.
            fail(msg);
        }

        @JavascriptInterface
        public void finish(String url, int timeout){
            if(callback != null) {
                // A null URL means the page has no result yet, so the resource timeout is armed
                // with the page-supplied delay in milliseconds. For example, finish(null, 15000)
                // reports "Resource timeout." after 15 seconds unless a result cancels it first.
                if (url != null) {
                    if (waitingForResource) return; // handle only once
                    log("JavascriptInterface@finish waitingForResource");
                    waitingForResource = true;
                    cancelTimeouts();
                    callback.onFinish(url, DownloadWebView.this);
                } else {
                    handler.postDelayed(resourceTimeoutTask, timeout);
                }
            }
        }
    }

    /**
     * Returns this view so setCallback and load can be chained.
     */
    public DownloadWebView setCallback(DownloadCallback cb){
        callback = cb;
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DownloadWebView load(ExtractorSettings settings, String id){
        log("download: "+settings.type + " | " +settings.url.replace("${ID}", id));
        // set id:
        downloadId = id;

        // " Window " also selects window mode, because the value is trimmed and then compared
        // ignoring case.
        windowMode = settings.opens.trim().equalsIgnoreCase("window");

        // JavaScript must be on for settings.js, window.download and the JSIAPP bridge to run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        getSettings().setBuiltInZoomControls(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT );
        getSettings().setDomStorageEnabled(true);
        getSettings().setUseWideViewPort  (true);
        getSettings().setSavePassword  (true);
        getSettings().setAppCacheEnabled  (true);
        getSettings().setEnableSmoothTransition  (true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setSaveFormData(true);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Registered before loadUrl so the bridge object is available to the scripts of the page
        // about to load.
        addJavascriptInterface(new JsBridge(), "JSIAPP");

        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                log("onPageFinished: "+url);
                // Only the page timeout is cleared here; a resource timeout armed by the bridge
                // keeps running.
                handler.removeCallbacks(pageTimeoutTask);
                // window.download is called with the id inside the first script's result callback,
                // so it runs only after settings.js has been evaluated.
                if(settings.js != null && !scriptEvaluated){
                    log("evaluating js...");
                    evaluateScript(settings.js, s-> {
                        log("eval1: " + s);
                        evaluateScript("window.download('" + downloadId + "')", s2-> {
                            log("eval2: " + s2);
                        });
                    });
                    // Set right after dispatching the scripts, before their callbacks arrive, so a
                    // later onPageFinished cannot evaluate them again.
                    scriptEvaluated = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                log("onPageStarted: "+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                log("onReceivedError: "+errorCode+" | "+description+" | "+failingUrl);
                // Only a failed host lookup before any result ends the load; other load errors are
                // just logged and left to the timeouts.
                if(errorCode==WebViewClient.ERROR_HOST_LOOKUP && !waitingForResource){
                    fail("Page load error.");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(errorResponse!=null && errorResponse.getData()!=null)
                    log("error => [http]"+errorResponse.getData().toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                log("error => [ssl]"+error.getUrl());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    log("error => [error2]["+error.getErrorCode()+"] "+error.getDescription());
                }else{
                    log("error => [error2] "+ error.toString());
                }
            }
        });

        // Multiple windows together with automatic window opening let window.open in the page
        // reach DownloadChromeClient.onCreateWindow.
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        setWebChromeClient(new DownloadChromeClient(this, settings));

        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength)->{
            log("main.download, download listener activated");
            if(settings.checkMimeType){
                log("main.download, checking mime type...");
                new Thread(() -> { // the check reads from the network, so not on the main thread
                boolean mimeTypeMatches = checkMimeType(settings, url);
                // The result is posted back to the handler so the flag and the callback are used
                // on the view's thread.
                post(() -> {
                if(mimeTypeMatches){
                    // success
                    log("main.download, mime type success...");

                    if(!waitingForResource){ // handle only once
                        log("main.download, finishing...");
                        log("main.download waitingForResource");
                        waitingForResource = true;
                        cancelTimeouts();
                        callback.onFinish(url, DownloadWebView.this);
                    }else log("main.download, already waiting for resource...");
                }else{
                    // fail
                    log("main.download, mime type failed...");
                    fail("Mime type failed.");
                }
                });
                }).start();
            }else{
                log("main.download, not checking mime type...");
                // Without a mime check, the first download URL is accepted as it is.
                if(!waitingForResource){ // handle only once
                    log("main.download, finishing...");
                    waitingForResource = true;
                    log("main.download waitingForResource");
                    cancelTimeouts();
                    callback.onFinish(url, DownloadWebView.this);
                }else log("main.download, already waiting for resource...");
            }
        });

        // Every ${ID} in the template is replaced by the id: "/watch/${ID}" with id "42" loads
        // "/watch/42".
        loadUrl(settings.url.replace("${ID}", id));
        // A timeout of zero or less disables the page timeout; positive values are milliseconds.
        if(settings.timeout > 0)
            handler.postDelayed(pageTimeoutTask, settings.timeout);
        return this;
    }

    /**
     * Below KitKat the script runs through a javascript: URL and the callback gets null at once.
     * Later versions use evaluateJavascript, which passes the script's result as a JSON string.
     */
    private void evaluateScript(String script, ScriptResultCallback callback){
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            loadUrl("javascript:"+script);
            callback.onResult(null);
        }else{
            evaluateJavascript(script, callback::onResult);
        }
    }

    private interface ScriptResultCallback{
        void onResult(String result);
    }
}
