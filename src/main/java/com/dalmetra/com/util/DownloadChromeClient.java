/*
 * Handles page-level events for a DownloadWebView. Console output and progress are only logged.
 * Popup windows opened by the page get a child WebView whose navigations go to
 * DownloadWindowClient and whose downloads are reported back to the owner. Both popup paths share
 * the owner's waitingForResource flag, so once a resource URL has reached onFinish, later ones are
 * skipped. A mime-type mismatch goes to the owner's fail instead of onFinish.
 */
package com.dalmetra.com.util;

import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalmetra.com.media.ExtractorSettings;

class DownloadChromeClient extends WebChromeClient{
    /**
     * The view whose callback, timeouts and once-only flag this client updates;
     * DownloadWindowClient reaches the owner through this field.
     */
    final DownloadWebView owner;
    final ExtractorSettings settings;

    DownloadChromeClient(DownloadWebView webView, ExtractorSettings settings){
        this.owner = webView;
        this.settings = settings;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs page console messages at error level with the script's line and source id, then
        // returns the default handling's result.
        Log.e("IWEBVIEW", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        owner.log("onCreateWindow");

        // The popup is a fresh WebView on the owner's context. It is attached under the opening
        // view and handed to WebView through the transport in resultMsg; sending the message lets
        // WebView load the popup's content into it.
        WebView newWindow = new WebView(owner.getContext());
        newWindow.getSettings().setJavaScriptEnabled(true);
        newWindow.getSettings().setSupportZoom(true);
        newWindow.getSettings().setBuiltInZoomControls(true);

        newWindow.getSettings().setPluginState(WebSettings.PluginState.ON);
        newWindow.getSettings().setSupportMultipleWindows(true);

        view.addView(newWindow);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWindow);
        resultMsg.sendToTarget();

        // Navigations inside the popup go through DownloadWindowClient, which only reports them
        // when the owner is in window mode.
        newWindow.setWebViewClient(new DownloadWindowClient(this));

        newWindow.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength)->{
            owner.log("window.download, download listener activated");
            // The mime check runs synchronously on the listener's thread; checkMimeType relaxes
            // StrictMode on that thread so its network request is allowed.
            if(settings.checkMimeType){
                owner.log("window.download, checking mime type...");
                if(owner.checkMimeType(settings, url)){
                    // success
                    owner.log("window.download, mime type success...");
                    if(!owner.waitingForResource){ // handle only once
                        owner.log("window.download, finishing...");
                        owner.log("window.download waitingForResource");
                        // The flag is set and the timeouts are cancelled before onFinish, so a
                        // page or resource timeout cannot report an error after this success.
                        owner.waitingForResource = true;
                        owner.cancelTimeouts();
                        owner.callback.onFinish(url, owner);
                    }else owner.log("window.download, already waiting for resource...");
                }else{
                    // fail
                    owner.log("window.download, mime type failed...");
                    owner.fail("Mime type failed.");
                }
            }else{
                owner.log("window.download, not checking mime type...");
                if(!owner.waitingForResource){ // handle only once
                    owner.log("window.download, finishing...");
                    owner.waitingForResource = true;
                    owner.log("window.download waitingForResource");
                    owner.cancelTimeouts();
                    owner.callback.onFinish(url, owner);
                }else owner.log("window.download, already waiting for resource...");
            }
        });

        // Returning true tells WebView that a new window was supplied through resultMsg.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        owner.log("onProgressChanged: %"+newProgress+" | "+view.getUrl());
    }
}
