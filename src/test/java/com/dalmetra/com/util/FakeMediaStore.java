package com.dalmetra.com.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part for tests: Android's media provider (one files table: audio rows are media_type 2,
 * video rows 3; an inserted download gets its path from RELATIVE_PATH and is written there) and, in
 * {@link Scanner}, the media scanner calling back for each path.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row for a file as the scanner would. */
    public long add(File file, String title, String artist, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "audio/mpeg");
        values.put("artist", artist);
        values.put("duration", 3000);
        // This goes through insert() so media_type and is_music are set. There is no
        // RELATIVE_PATH, so DATA is kept as given. The duration of 3000 ms is what
        // LocalLibraryTest expects to see as "0:03".
        return ContentUris.parseId(insert(MediaStore.Files.getContentUri("external"), values));
    }

    @Override
    public boolean onCreate() {
        // With a null path this is an in-memory database, and it is lost along with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, artist TEXT, duration INTEGER, album_id INTEGER, mime_type TEXT, media_type INTEGER,"
                + " is_music INTEGER)");
        return true;
    }

    private String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        // Audio and video URIs filter by media_type. A Files URI matches neither, so it sees every
        // row.
        if (uri.getPath().contains("/audio/")) parts.add("media_type = 2");
        if (uri.getPath().contains("/video/")) parts.add("media_type = 3");
        // A trailing number selects one row, e.g. ".../audio/media/5" adds "_id = 5".
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) parts.add("_id = " + ContentUris.parseId(uri));
        if (selection != null) parts.add("(" + selection + ")");
        // A null where clause matches all rows.
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Album queries get a null cursor, so callers must cope with null.
        if (uri.getPath().contains("/albums")) return null;
        return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // Removed because the table has no such column. The insert would fail if it were left in.
        values.remove(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath != null) {
            // The parent of Downloads is the storage root. For example, RELATIVE_PATH
            // "Download/x/" with name "a.mp3" gives root/Download/x/a.mp3.
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
            values.put(MediaStore.MediaColumns.DATA, new File(new File(root, relativePath), name).getAbsolutePath());
        }
        // Without a title, the name minus its last extension is used: "Song A.mp3" becomes "Song
        // A".
        if (!values.containsKey(MediaStore.MediaColumns.TITLE)) values.put(MediaStore.MediaColumns.TITLE, name.replaceAll("\\.[^.]*$", ""));
        // MIME_TYPE must be present. Anything not starting with "video" is stored as audio.
        boolean video = values.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("video");
        values.put("media_type", video ? 3 : 2);
        values.put("is_music", video ? 0 : 1);
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        // The supplier makes openOutputStream(row) write the real file at DATA. Parent folders are
        // created only when the stream is opened.
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            file.getParentFile().mkdirs();
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // Every path is reported at once, on the calling thread, with a null URI.
                if (callback != null) callback.onScanCompleted(path, null);
            }
        }
    }
}
