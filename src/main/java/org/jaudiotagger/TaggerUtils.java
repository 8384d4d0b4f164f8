package org.jaudiotagger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.errorhandling.StreamResolver;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

/** The app's own helper over jaudiotagger: the cover of a download and the tags of a downloaded MP3. */
public class TaggerUtils {

    /** The download's thumbnail as a bitmap, or null when it has none or it can't be loaded. */
    public static Bitmap getBitmap(Activity activity, DownloadTask task) {
        String url = task.request.getThumbnailUrl();
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (Response response = StreamResolver.createHttpClient(true)
                .newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes title, artist and cover into the file's tag. */
    public static void tag(Activity activity, File file, DownloadTask task) {
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            if (task.request.getTitle() != null) {
                tag.setField(FieldKey.TITLE, task.request.getTitle());
            }
            if (task.request.getArtist() != null && !task.request.getArtist().isEmpty()) {
                tag.setField(FieldKey.ARTIST, task.request.getArtist());
            }
            Bitmap cover = getBitmap(activity, task);
            if (cover != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                cover.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(bytes.toByteArray());
                artwork.setMimeType("image/jpeg");
                artwork.setPictureType(PictureTypes.DEFAULT_ID);
                tag.setField(artwork);
            }
            audioFile.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
