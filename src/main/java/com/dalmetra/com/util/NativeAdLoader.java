package com.dalmetra.com.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalmetra.com.R;

import java.util.Locale;

public class NativeAdLoader {
	
	
	
	private UnifiedNativeAd nativeAd;
	private TextView statusText;
	private CheckBox startMutedBox;
	
	private Button actionButton;
	
	/**
	 * Starts a background request to load a native ad and shows it in the
	 * given container once loaded.
	 *
	 * @param container container view holding the native ad view.
	 */
	public NativeAdLoader(Activity ctx, String adUnitId, final ViewGroup container) {
		
		// The container stays hidden unless an ad loads, so a failed request leaves it hidden.
		if(container!=null)
			container.setVisibility(View.GONE);
		
		Log.d("MainActivity","AdView: constructor "+  adUnitId);
		AdLoader.Builder builder = new AdLoader.Builder(ctx, adUnitId);
		
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
				
				
				
				Log.d("MainActivity","AdView: builder");
				// Destroy the previously loaded ad before replacing it.
				if ( NativeAdLoader.this.nativeAd !=  null) {
					NativeAdLoader.this.nativeAd.destroy();
				}
				
				// Assign native ad object to our member variable.
				NativeAdLoader.this.nativeAd = nativeAd;
				
				
				if(container!=null){
					Log.d("MainActivity","AdView: parent is not null");
					container.setVisibility(View.VISIBLE);
					// The container must hold a UnifiedNativeAdView with id ad_view; otherwise the
					// cast or the population below fails.
					populateAdView(nativeAd, (UnifiedNativeAdView) container
							.findViewById(R.id.ad_view));
				} else {
					Log.d("MainActivity","AdView: parent is null");
				}
			}
		});
		// Once the delegating listener below is set, this one is reached only through it.
		AdListener adListener = new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("MainActivity", "onAdFailedToLoad: "+errorCode);
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("MainActivity", "onAdLoaded: ");
				
			}
			
		};
		builder.withAdListener(adListener);
		
		NativeAdOptions adOptions =
				new NativeAdOptions.Builder().build();
		
		builder.withNativeAdOptions(adOptions);
		
		VideoOptions.Builder videoOptionsBuilder =
				new VideoOptions.Builder();
		// Video ads start muted only when the box exists and is checked.
		videoOptionsBuilder.setStartMuted( startMutedBox != null &&
				startMutedBox.isChecked());
		VideoOptions videoOptions = videoOptionsBuilder.build();
		
		NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
		builder2.setVideoOptions(videoOptions);
		
		NativeAdOptions nativeAdOptions = builder2.build();
		
		// These options carry the video settings; the earlier plain options have none.
		builder.withNativeAdOptions(nativeAdOptions);
		
		builder.withAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adListener.onAdFailedToLoad(errorCode); // the builder keeps one listener: this one
				if(actionButton!=null)
					actionButton.setEnabled(true);
			}

			@Override
			public void onAdLoaded() {
				adListener.onAdLoaded();
			}
			
		});
		
		AdLoader adLoader = builder.build();
		
		AdRequest request = new AdRequest
				.Builder()
				.build();
		// Loading is asynchronous; the constructor returns before any ad arrives.
		adLoader.loadAd(request);
		
		if(statusText!=null)
			statusText.setText("");
		
	}
	
	/**
	 * Populates a {@link UnifiedNativeAdView} object with data from a given
	 * {@link UnifiedNativeAd}.
	 *
	 * @param nativeAd the object containing the ad's assets
	 * @param adView          the view to be populated
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set the media view.
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		// Asset views are registered before setNativeAd so the SDK knows which views belong to the
		// ad. The layout must contain ad_call_to_action as a Button, ad_stars as a RatingBar and
		// ad_advertiser as a TextView.
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		
		// The headline is guaranteed to be in every
		// UnifiedNativeAd.
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		
		// These assets aren't guaranteed to be in every UnifiedNativeAd, so
		// it's important to check before trying to display them.
		if (nativeAd.getCallToAction() == null) {
			// Visibility is set in both branches because the same view is repopulated when a newer
			// ad replaces the old one.
			adView.getCallToActionView().setVisibility(View.GONE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView())
					.setText(nativeAd.getCallToAction());
		}
		
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.GONE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView())
					.setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		
		// This method tells the Google Mobile Ads SDK that you have finished
		// populating your native ad view with this native ad.
		adView.setNativeAd(nativeAd);
		
		// Get the video controller for the ad.
		VideoController vc = nativeAd.getVideoController();
		
		// Updates the UI to say whether or not this ad has a video asset.
		if (vc.hasVideoContent()) {
			// The ratio is printed to two decimals, e.g. 1.7778 shows as "1.78:1".
			if(statusText!=null)
				statusText.setText(String.format(Locale.getDefault(),
					"Video status: Ad contains a %.2f:1 video asset.",
					vc.getAspectRatio()));
			
			// Create a new VideoLifecycleCallbacks object and pass it to the
			// VideoController. The VideoController will call methods on this
			// object when events occur in the video lifecycle.
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					if(actionButton!=null)
						actionButton.setEnabled(true);
					if(statusText!=null)
						statusText.setText("Video status: Video playback has ended.");
					super.onVideoEnd();
				}
			});
		} else {
			if(statusText!=null)
				statusText.setText("Video status: Ad does not contain a video asset.");
			// Without video the button is enabled at once; with video only when playback ends.
			if(actionButton!=null)
				actionButton.setEnabled(true);
		}
	}
}
