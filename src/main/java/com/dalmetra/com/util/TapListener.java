package com.dalmetra.com.util;

import android.view.View;

/**
 * Click listener that tells single taps from double taps: a second tap within
 * 500 ms fires onDoubleClick, otherwise onSingleClick runs after the delay.
 */
public abstract class TapListener implements View.OnClickListener {
	
	long lastClickTime = 0;
	boolean singleClickPending = true;
	
	public abstract void onSingleTap(View v);
	
	public abstract void onDoubleTap(View v);
	
	@Override
	public void onClick(final View v) {
		long clickTime = System.currentTimeMillis();
		// Taps within 500 ms of the previous one count as a double tap.
		if (clickTime - lastClickTime < 500L) {
			onDoubleTap(v);
			singleClickPending = false;
		} else {
			singleClickPending = true;
			
		}
		
		v.postDelayed(() -> {
			// The flag is read when the delay ends, so a second tap cancels the first tap's
			// pending single-tap call.
			if (singleClickPending) {
				onSingleTap(v);
			}
		}, 500L);
		
		lastClickTime = clickTime;
	}
}
