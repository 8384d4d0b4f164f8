/*
 * Runs one media download. The constructor starts an RxJava chain on the io scheduler, which
 * resolves the task's request, picks the first audio stream or the first video format, and passes
 * its URL to downloadAndConvert. That method fetches the URL with OkHttp into app-private storage
 * and may re-encode an m4a to mp3 with FFmpeg and a cover image. It then copies the result into
 * the shared Downloads folder and asks the media scanner to index it. Each step writes status and
 * progress into the shared DownloadTask and reports through DownloadManager's static notify
 * methods.
 */
package com.dalmetra.com.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.dalmetra.com.AppState;
import com.dalmetra.com.errorhandling.StreamResolver;
import com.dalmetra.com.media.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.jaudiotagger.TaggerUtils;

public class DownloadJob {

    private DownloadTask task;
    private DownloadManager manager;
    private Activity activity;
    /**
     * Holds the subscription created in the constructor so that cancel can dispose it.
     */
    private Disposable disposable;

    /**
     * Disposes the resolve-and-download chain if it is still live, then asks the manager to drop
     * this job from its list by task id; the listener is not told here.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        manager.removeJobById(task.getId());
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Work starts at once: the subscription is created and stored before the constructor returns,
     * so building a DownloadJob is what begins the download. Resolver callbacks copy status and
     * progress into the task and notify the listener.
     */
    public DownloadJob(Context context, DownloadTask item, DownloadManager manager, Activity activity) {
        this.task = item;
        this.manager = manager;
        this.activity = activity;

        disposable = item.request.resolve(context,
                (status, progress) -> {
                    task.status = status;
                    task.progress = progress;
                    DownloadManager.notifyUpdate(this);
                }
        )
        .flatMap(stream -> {
            // Audio requests use the first entry of getStreams and save as mp3; any other type
            // uses the first entry of getFormats and saves as mp4. An empty list sets status -2
            // without downloading.
            if (item.request.getType() == MediaType.AUDIO_STREAM) {
                if (stream.getStreams().size() > 0) {
                    downloadAndConvert(activity, stream.getStreams().get(0).url, stream.getTitle(), "mp3");
                } else {
                    task.status = -2;
                    DownloadManager.notifyUpdate(this);
                }
            } else {
                if (stream.getFormats().size() > 0) {
                    downloadAndConvert(activity, stream.getFormats().get(0).url, stream.getTitle(), "mp4");
                } else {
                    task.status = -2;
                    DownloadManager.notifyUpdate(this);
                }
            }
            // downloadAndConvert ran synchronously above and catches its own errors, so this value
            // only completes the chain, and the empty success handler ignores it.
            return Single.just(1);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
            }, throwable -> {
            // Reached only for errors from resolve or from the flatMap body itself; failures
            // inside downloadAndConvert are caught there and report status -1 instead.
            task.status = -2;
            DownloadManager.notifyUpdate(this);
        });
    }

    public void stop() {
        cancel();
    }

    /**
     * Requires a non-empty string, because the last char is read by index and an empty string has
     * none; the title loop checks length before calling.
     */
    public boolean endsWithLetter(String s) {
        char[] charArray = s.toCharArray();
        return Character.isLetter(charArray[charArray.length - 1]);
    }

    private void downloadAndConvert(Activity activity, String url, String title, String type) {
        StreamResolver.logInfo("ext is:" + type + "isM4A:" + task.request.isReady());
        Source source = null;
        BufferedSink sink = null;

        // Strips trailing non-letters: 'Song (Live) !!' loses '!', '!', ' ' and ')' and becomes
        // 'Song (Live'. A title with no letter at all shrinks to empty.
        while (title.length() > 0 && !endsWithLetter(title)) {
            title = title.substring(0, title.length() - 1);
        }

        // Slashes and backslashes would split the name into directories, and single quotes are
        // removed because the file path is later single-quoted inside the FFmpeg command. The name
        // is then capped at 50 chars.
        title = title.replaceAll("/", "").replaceAll("'", "").replaceAll("\\\\", "");
        title = title.substring(0, Math.min(title.length(), 50));
        String fileName = null;

        // For audio, a ready request is fetched as .m4a and converted later; otherwise the stream
        // is saved straight as .mp3 and tagged afterwards.
        if (type.equals("mp3")) {
            if (task.request.isReady()) {
                fileName = String.format(Locale.getDefault(), "%s.m4a", title);
            } else {
                fileName = String.format(Locale.getDefault(),"%s.mp3", title);
            }
        } else {
            fileName = String.format(Locale.getDefault(),"%s.mp4", title);
        }
        File rootDir;
        try {
            task.status = 5;
            task.progress = 0;
            DownloadManager.notifyUpdate(this);

            // The download lands first in app-private storage under Musics or Videos, and is
            // copied to the shared folder only after conversion and tagging.
            if (type.equals("mp3")) {
                rootDir = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Musics");
            } else {
                rootDir = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Videos");
            }
            if (!rootDir.exists()) {
                if (!rootDir.mkdirs()) {
                    throw new Exception("could not create rootDir");
                }
            }


            Request request = new Request.Builder().url(url).build();


            Log.d("XXXD", "executing request.");

            // Runs synchronously on the current io thread. The interceptor is added to a client
            // built from newBuilder, so the client returned by StreamResolver keeps its own
            // settings.
            ResponseBody response = StreamResolver.createHttpClient(true)
                    .newBuilder()
                    .addInterceptor(chain -> { // an error answer is no media: the download fails on it
                        Response answer = chain.proceed(chain.request());
                        if (!answer.isSuccessful()) {
                            answer.close();
                            throw new IOException("HTTP " + answer.code());
                        }
                        return answer;
                    })
                    .build()
                    .newCall(request)
                    .execute()
                    .body();

            Log.d("XXXD", "request executed.");

            if (response == null) {
                throw new Exception("body is null");
            }

            source = response.source();

            long total = response.contentLength();

            if (total == 0) { // -1: the length is not known ahead
                throw new Exception("empty content");
            }

            Log.d("XXXD", "content length is => " + total);

            long bytesRead = 0;

            File file = new File(rootDir, fileName);

            // Each read goes straight into the sink's own buffer, and emit pushes those bytes to
            // the file after every read, so memory holds about one 8192-byte chunk.
            sink = Okio.buffer(Okio.sink(file));

            Buffer sinkBuffer = sink.buffer();

            long read = 0;

            boolean first = true;

            while ((read = source.read(sinkBuffer, 8192)) != -1) {
                sink.emit();
                bytesRead += read;
                // Percent done, or 0 when the length is unknown: with total 2,000,000 and
                // bytesRead 30,000, 100 * 30,000 / 2,000,000 = 1.
                int pr = total > 0 ? (int) (100L * bytesRead / total) : 0;

                if (first) {
                    first = false;
                    task.status = 5;
                    task.progress = pr;
                    DownloadManager.notifyUpdate(this);
                    activity.runOnUiThread(() -> {
                        Log.d("XXXD", "download first progress");
                        Log.d("XXXD", "download progress " + pr);
                    });
                } else if (pr - task.progress >= 1) {
                    task.progress = pr;
                    DownloadManager.notifyUpdate(this);
                    activity.runOnUiThread(() -> {
                        Log.d("XXXD", "download progress " + pr);
                    });
                }
            }
            sink.flush();
            // The body is closed here, before conversion; the finally block closes source and sink
            // again quietly.
            response.close();
            if (type.equals("mp3") && task.request.isReady()) {
                // A cover bitmap is required for conversion; without one the m4a is deleted and
                // the download fails.
                Bitmap bm = TaggerUtils.getBitmap(activity, task);
                if (bm == null) {
                  file.delete();
                  throw new Exception("cover image could not be loaded");
                }
                // The temporary JPEG is named by task id so that jobs running at the same time
                // write separate files; a write error is only logged and conversion still runs.
                String imagePath = activity.getFilesDir() +
                        File.separator + "tmp-" + task.getId() + ".jpeg";
                File imageFile = new File(imagePath);
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StreamResolver.logInfo("converting mp3");
                task.status = 3;
                task.progress = 100;
                DownloadManager.notifyUpdate(this);
                // metadata values are single-quoted in the command, so quotes are stripped from them
                String[] cmd = new String[]{String.format(
                      "-i '%s' -i '%s' -map 0:0 -map 1:0 -codec copy -id3v2_version 4 -metadata title='%s' -metadata album='%s' -metadata artist='%s' -metadata comment='Musicly' -c:a libmp3lame -q:a 0 '%s'", file.getAbsolutePath(),
                      imageFile.getAbsolutePath(),
                      String.valueOf(task.request.getTitle()).replace("'", ""),
                      String.valueOf(task.request.getAlbum()).replace("'", ""),
                      String.valueOf(task.request.getArtist()).replace("'", ""),
                      file.getAbsolutePath().replaceAll(".m4a", ".mp3")
                )};

                // The statistics callback is a static FFmpeg setting that only logs, and every
                // conversion sets it again.
                Config.enableStatisticsCallback(statistics -> Log.d("FFMPEG_CUSTOM", String.format("frame: %d, time: %d",
                        statistics.g(), statistics.e())));

                // FFmpeg runs the whole command string synchronously, and 0 means success. Audio
                // from input 0 and the image from input 1 are written to the input path with .m4a
                // swapped for .mp3, with audio re-encoded by libmp3lame. On success, file is
                // repointed to that mp3 for the copy step below.
                int result = FFmpeg.execute(cmd[0]);
                if (result == 0) {
                    StreamResolver.logInfo("converting mp3 success");
                    file.delete();
                    file = new File(file.getAbsolutePath().replaceAll(".m4a", ".mp3"));
                } else {
                    StreamResolver.logInfo("converting mp3 fail");
                    file.delete(); // the m4a is no mp3: the download fails
                    imageFile.delete();
                    throw new Exception("converting mp3 failed");
                }
                imageFile.delete();
            }
            task.status = 6;
            task.progress = 100;
            DownloadManager.notifyUpdate(this);

            // Only directly downloaded mp3 files are tagged here; converted ones got their
            // metadata from the FFmpeg command.
            if (type.equals("mp3") && !task.request.isReady()) {
                TaggerUtils.tag(activity, file, task);
            }
            String targetPath;
            String targetFolder;
            if (type.equals("mp3")) {
                targetPath = AppState.getInstance().musicDir;
                targetFolder = Environment.DIRECTORY_DOWNLOADS + File.separator +
                        AppState.getInstance().rootFolderName + File.separator +
                        AppState.getInstance().musicFolderName;
            } else {
                targetPath = AppState.getInstance().videoDir;
                targetFolder = Environment.DIRECTORY_DOWNLOADS + File.separator +
                        AppState.getInstance().rootFolderName + File.separator +
                        AppState.getInstance().videoFolderName;
            }
            // The target name swaps .m4a for .mp3. targetFile is where pre-Android 10 devices
            // write, and it is also the path given to the media scanner.
            File targetFile = new File(
                    targetPath + File.separator + file.getName().replaceAll(".m4a", ".mp3"));
            File subDir = new File(targetPath);
            if (!subDir.exists()) {
                subDir.mkdirs();
            }
            OutputStream os;

            // From Android 10 on, shared storage is written through MediaStore: a Downloads row
            // with display name, MIME type and relative folder is inserted, and its output stream
            // is opened. Older versions write to the file path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, targetFile.getName());
                if (type.equals("mp3")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                } else {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                }

                values.put(MediaStore.MediaColumns.RELATIVE_PATH, targetFolder);
                Uri uri = activity.getContentResolver()
                    .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

                if (uri == null) {
                  throw new Exception("uri is null");
                }
                os = activity.getContentResolver().openOutputStream(uri);

                if (os == null) {
                    throw new Exception("os is null");
                }
            } else {
                os = new FileOutputStream(targetFile);
            }

            // Copies in 8192-byte chunks. The finally block closes both streams and deletes the
            // private copy even when the copy fails.
            InputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int length = 0;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
                is.close();
                file.delete();
            }

            String[] files = new String[]{
                    targetFile.getAbsolutePath()
            };


            // On KitKat and later the task is marked finished only inside the scanner's completion
            // callback; older versions send a mount broadcast and finish at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File finalFile = targetFile;
                MediaScannerConnection.scanFile(activity,
                        files, null, (path, uri) -> {
                    StreamResolver.logInfo("Media Scanner Completed! " + path);
                    task.status = 7;
                    task.progress = 100;
                    task.file = finalFile;
                    DownloadManager.notifyFinished(this);
                });
            } else {
                Intent serviceIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + files[0]));
                activity.sendBroadcast(serviceIntent);
                StreamResolver.logInfo("Media Scanner broadcast sent! " + files[0]);
                task.status = 7;
                task.progress = 100;
                task.file = targetFile;
                DownloadManager.notifyFinished(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("XXXD", "exception => " + e.getLocalizedMessage());
            task.status = -1;
            task.progress = 0;
            DownloadManager.notifyUpdate(this);
        } finally {
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }
    }

}
