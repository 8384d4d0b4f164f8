/*
 * Sets up a WebView subclass to play embedded media and loads a player page built from a URL
 * template. A caller constructs it, then calls loadEmbed, which applies the settings, a black
 * background and default clients before substituting the id and loading, so they are in place when
 * the page starts.
 */
package com.dalmetra.com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

public class EmbedWebView extends VideoWebViewClientHolder {
	

	public EmbedWebView(final Context context) {
		
		super(context);
		
		
	}
		
	@SuppressLint("SetJavaScriptEnabled")
	public void loadEmbed(String embed, String id) {
		
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportMultipleWindows(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setDisplayZoomControls(false);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setSupportZoom(true);
		setBackground(new ColorDrawable(Color.parseColor("#000000")));
		setBackgroundColor(Color.parseColor("#000000"));
		
		getSettings().setBuiltInZoomControls(false);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setDomStorageEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setSavePassword(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setEnableSmoothTransition(true);
	
		getSettings().setPluginState(WebSettings.PluginState.ON);
		getSettings().setSaveFormData(true);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		setScrollbarFadingEnabled(true);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it
		// and keep needing a tap before media plays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient());
		
		
		// These later calls override the earlier true, so the page ends up unable to open new
		// windows.
		getSettings().setSupportMultipleWindows(false);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		
		// Every ${ID} is replaced, e.g. template player/${ID} with id 42 loads player/42; a null
		// embed or id throws here.
		embed = embed.replace("${ID}", id);
		loadUrl(embed);
		
	}
	
	

}
