package com.dalmetra.com.util;

import android.graphics.Bitmap;

public class BitmapCropper {
	
	/**
	 * Returns a region of the source with the output aspect ratio, not a bitmap of the output
	 * size. E.g. 1000x500 source, 200x200 output gives a 500x500 crop at x=250, y=0.
	 */
	public static Bitmap cropCenter(Bitmap sourceBitmap, int outputWidth, int outputHeight) {
		
		// A null or recycled source gives null rather than an exception.
		if(sourceBitmap==null || sourceBitmap.isRecycled())
			return null;
		
		float horizontalScale = 1.0f;
		float verticalScale = 1.0f;

		float sourceWidth = sourceBitmap.getWidth();
		float sourceHeight = sourceBitmap.getHeight();

		float xScale = (float) outputWidth / sourceWidth;
		float yScale = (float) outputHeight / sourceHeight;

		// Only the axis with the larger share is trimmed; the other scale stays 1. A zero output
		// size gives a zero-size crop, which createBitmap rejects.
		if (yScale > xScale) {
		  horizontalScale = xScale / yScale;
		}
		else {
		  verticalScale = yScale / xScale;
		}

		// Crop the centered region matching the output aspect ratio
		Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap,
				// x and y are where to start the subset for creating the
				// new bitmap
				(int) ((sourceWidth - sourceWidth * horizontalScale) / 2),
				(int) ((sourceHeight - sourceHeight * verticalScale) / 2),
				// size of the subset based on horizontal / vertical
				// scale amount
				(int) (sourceWidth * horizontalScale),
				(int) (sourceHeight * verticalScale));

		return outputBitmap;
	}
}
