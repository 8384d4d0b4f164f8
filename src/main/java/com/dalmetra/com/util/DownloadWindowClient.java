/*
 * Watches navigations inside a popup window created by DownloadChromeClient. When the owning
 * DownloadWebView is in window mode, the URL the popup is about to load is taken as the download
 * result. It reaches the owner and settings through the chrome client and shares the owner's
 * waitingForResource flag with the other finish paths.
 */
package com.dalmetra.com.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmetra.com.media.ExtractorSettings;

class DownloadWindowClient extends WebViewClient{
    final DownloadChromeClient chromeClient;

    DownloadWindowClient(DownloadChromeClient chromeClient){
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stays false, so every path that does not report a result lets the popup load the URL
        // normally.
        boolean r = false;
        DownloadWebView owner = chromeClient.owner;
        ExtractorSettings settings = chromeClient.settings;
        owner.log("onCreateWindow@shouldOverrideUrlLoading: "+url);
        if(owner.windowMode){
            if(settings.checkMimeType){
                owner.log("window.url, checking mime type...");
                // The mime check is made synchronously on this callback's thread.
                if(owner.checkMimeType(settings, url)){
                    // success
                    owner.log("window.url, mime type success...");
                    if(!owner.waitingForResource){ // handle only once
                        owner.log("window.url, finishing...");
                        owner.waitingForResource = true;
                        owner.log("window.url waitingForResource");
                        owner.cancelTimeouts();
                        owner.callback.onFinish(url, owner);
                        // Returning true stops the popup from loading the URL that was just handed
                        // to onFinish.
                        return true;
                    }else owner.log("main.url, already waiting for resource...");
                }else{
                    // fail
                    owner.log("main.url, mime type failed...");
                    // After a mismatch the method still returns false, so the popup goes on
                    // loading the URL.
                    owner.fail("Mime type failed.");
                }
            }else{
                owner.log("window.url, not checking mime type...");
                if(!owner.waitingForResource){ // handle only once
                    owner.log("window.url, finishing...");
                    owner.waitingForResource = true;
                    owner.log("window.url waitingForResource");
                    owner.cancelTimeouts();
                    owner.callback.onFinish(url, owner);
                    return true;
                }else owner.log("window.url, already waiting for resource...");
            }
        }
        return r;
    }
}
