package com.dalmetra.com.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalmetra.com.AppState;
import com.dalmetra.com.media.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// The phone's own media through the MediaStore: the downloaded music and videos, and all music
public class LocalLibrary {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM_ID};

    public static ArrayList<QueryItem.SearchResult> getDownloadedAudio(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " LIKE ?",
                new String[]{AppState.getInstance().musicDir + File.separator + "%"});
    }

    public static ArrayList<QueryItem.SearchResult> getDownloadedVideos(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " LIKE ?",
                new String[]{AppState.getInstance().videoDir + File.separator + "%"});
    }

    public static ArrayList<QueryItem.SearchResult> getAllAudio(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0", null);
    }

    // Renames the title the library lists; the file stays where it is, so the shown item still plays
    public static void rename(Context context, String name, long localId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, name);
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), localId),
                values, null, null);
    }

    public static void delete(Context context, long localId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), localId);
        String path = getPath(context, uri);
        if (path != null) {
            new File(path).delete();
        }
        context.getContentResolver().delete(uri, null, null);
    }

    private static String getPath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static ArrayList<QueryItem.SearchResult> query(Context context, Uri uri, String selection, String[] args) {
        ArrayList<QueryItem.SearchResult> results = new ArrayList<>();
        boolean audio = !uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        String[] columns = audio ? COLUMNS : Arrays.copyOf(COLUMNS, 5);
        try (Cursor cursor = context.getContentResolver().query(uri, columns, selection, args,
                MediaStore.MediaColumns.TITLE + " COLLATE NOCASE")) {
            while (cursor != null && cursor.moveToNext()) {
                QueryItem.SearchResult result = new QueryItem.SearchResult();
                result.localId = cursor.getLong(0);
                result.id = String.valueOf(result.localId);
                result.data = cursor.getString(1);
                result.title = cursor.getString(2);
                result.channelTitle = cursor.getString(3);
                result.uploaderTitle = result.channelTitle;
                result.details = result.channelTitle;
                result.duration = TimeFormatter.format((int) (cursor.getLong(4) / 1000));
                if (audio) {
                    result.thumbnailUrl = SongUtils.getAlbumArt(context, cursor.getLong(5));
                }
                result.type = MediaType.FILE;
                results.add(result);
            }
        }
        return results;
    }
}
