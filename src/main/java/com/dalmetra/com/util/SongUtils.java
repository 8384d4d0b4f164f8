package com.dalmetra.com.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

public class SongUtils {

	public static String getAlbumArt(Context ctx, long albumId) {
		// Album art
		try {

			// Cursor with our condition
			Cursor mCursor = ctx.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					new String[] { BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART }, BaseColumns._ID + "=?",
					new String[] { String.valueOf(albumId) }, null);
			// null is passed as the sort order, meaning the results are not
			// ordered

			if (mCursor != null) {
				// Matching on _ID gives at most one row, so only the first is read.
				if (mCursor.moveToFirst()) {
					// Getting only the first image
					String albumArt = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
					Log.d("SongUtils", "album art is" + albumArt);
					Log.d("SongUtils", "album id is" + albumId);
					// This branch returns, so the cursor is closed here; other paths close it
					// below.
					mCursor.close();

					if (albumArt == null) {
						// for albums that have no artwork path, fall back to the media store album art uri
						return "content://media/external/audio/albumart/" + albumId;
					}

					return albumArt;
				}
				Log.d("SongUtils", "empty cursor");
			} else
				Log.d("SongUtils", "null cursor");

			if (mCursor != null) {
				mCursor.close();
			}

			// An empty string, never null, means no art, as in the exception path.
			return "";

		} catch (Exception e) {// In case of exceptions we return an empty path
			Log.d("SongUtils", "error while fetching image");
			e.printStackTrace();
			return "";
		}
	}

}
