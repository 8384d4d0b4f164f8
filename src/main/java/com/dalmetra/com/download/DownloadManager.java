/*
 * Keeps the app-wide list of download jobs in one static instance, newest first, and forwards job
 * events to at most one Listener. startDownload creates jobs, and each begins downloading as it is
 * built. Jobs report back through notifyUpdate and notifyFinished, while cancelJob, removeJob and
 * removeJobById take them off the list.
 */
package com.dalmetra.com.download;

import android.app.Activity;

import com.dalmetra.com.AppState;
import com.dalmetra.com.player.MainActivity;
import com.dalmetra.com.util.PermissionHelper;

import java.util.ArrayList;

public class DownloadManager {

    /**
     * Index 0 holds the most recently started job.
     */
    private ArrayList<DownloadJob> jobs = new ArrayList<>();

    public interface Listener {
        void onListChanged(ArrayList<DownloadTask> items);
        void onStarted(DownloadTask item);
        void onUpdate(DownloadTask item);
        void onRemoved(DownloadTask item);
        void onFinished(DownloadTask item);
    }

    private static DownloadManager instance = new DownloadManager();
    private Listener listener;

    public static void clearListener(Listener listener) {
        if (instance.listener != listener) return; // another screen listens now
        instance.listener = null;
    }

    /**
     * Replaces any earlier listener, so only one screen receives events at a time.
     */
    public static void setListener(Listener listener) {
        instance.listener = listener;
    }

    /**
     * Tells the listener about every job with this id but removes only the last matching index.
     * Unlike cancelJob, it does not stop the job's work.
     */
    public static void removeJob(int id) {
        int index = -1;
        for (int i = 0; i < instance.jobs.size(); i++) {
            DownloadJob job = instance.jobs.get(i);
            if (id == job.getTask().getId()) {
                if (instance.listener != null) {
                    instance.listener.onRemoved(job.getTask());
                }
                index = i;
            }
        }

        if (index >= 0) {
            instance.jobs.remove(index);
        }
    }

    public static void startDownload(DownloadTask item, Activity a) {
        // Without permission 1, no job is created and the task is kept in AppState's client field
        // instead.
        if (PermissionHelper.checkPermission(a, 1)) {
            if (a instanceof MainActivity) {
                ((MainActivity)a).maybeShowAd();
            }
            // The job starts downloading in its constructor, so onStarted fires after work has
            // already begun.
            instance.jobs.add(0, new DownloadJob(a, item, instance, a));
            if (instance.listener != null) {
                instance.listener.onStarted(item);
            }
        } else {
            AppState.getInstance().client = item;
        }
    }

    public static void notifyFinished(DownloadJob job) {
        if (instance.listener != null) {
            instance.listener.onFinished(job.getTask());
        }
    }

    public static void notifyUpdate(DownloadJob job) {
        if (instance.listener != null) {
            instance.listener.onUpdate(job.getTask());
        }
    }

    public static void cancelJob(int id) {
        for (DownloadJob job : instance.jobs) {
            if (id == job.getTask().getId()) {
                // stop removes this job from the same list through removeJobById, so the loop
                // breaks right away rather than keep iterating a modified list.
                job.stop();
                if (instance.listener != null) {
                    instance.listener.onRemoved(job.getTask());
                }
                break;
            }
        }
    }

    public static void publishJobs() {
        if (instance.listener != null) {
            // Builds a fresh list of the tasks, in job order, for the listener.
            ArrayList<DownloadTask> items = new ArrayList();

            for (int i = 0; i < instance.jobs.size(); i++) {
                items.add(instance.jobs.get(i).getTask());
            }

            instance.listener.onListChanged(items);
        }
    }

    /**
     * Called from DownloadJob.cancel; removes the first job with this id and does not notify the
     * listener.
     */
    public void removeJobById(int i) {
        DownloadJob item = null;
        for (DownloadJob job : jobs) {
            if (job.getTask().getId() == i) {
                item = job;
                break;
            }
        }
        if (item != null) {
            jobs.remove(item);
        }
    }
}
