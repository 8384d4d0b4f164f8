/*
 * Shows a bottom sheet of actions for one download, picked by the task's status: play or remove,
 * retry or remove, or just cancel. The DownloadTask travels in the fragment arguments so it
 * survives recreation, while the host activity is taken again from getActivity when the view is
 * created. Each action either opens the media or calls DownloadManager, then dismisses the sheet.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalmetra.com.R;
import com.dalmetra.com.download.DownloadManager;
import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.player.MainActivity;

public class DownloadMenuItemListDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set by newInstance, then overwritten in onViewCreated; the play and retry actions use it as
     * the Context and, for audio, cast it to MainActivity.
     */
    public Activity activity;
    @BindView(R.id.btn_cancel)
    LinearLayout btn_cancel;
    @BindView(R.id.btn_play)
    LinearLayout btn_play;
    @BindView(R.id.btn_remove)
    LinearLayout btn_remove;
    @BindView(R.id.btn_try_again)
    LinearLayout btn_try_again;
    @BindView(R.id.text)
    TextView text;

    public static DownloadMenuItemListDialogFragment newInstance(DownloadTask task, Activity activity) {
        DownloadMenuItemListDialogFragment fragment = new DownloadMenuItemListDialogFragment();
        Bundle args = new Bundle();
        // The task is stored as a Serializable under the key "item_count", which onViewCreated
        // reads back.
        args.putSerializable("item_count", task);
        fragment.setArguments(args);
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_download_menu_item_list_dialog_list_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        activity = getActivity(); // also when the system has recreated this dialog
        DownloadTask task;
        try {
            // A missing task closes the sheet before any views are bound. A null arguments Bundle
            // throws instead and is handled by the outer catch, which also dismisses.
            task = (DownloadTask) getArguments().getSerializable("item_count");
            if (task == null) {
                dismiss();
                return;
            }
            // Binding has to come after the null check and before the button fields below are
            // used, since ButterKnife fills those fields here.
            ButterKnife.bind(this, view);
            // Status 7 can be played or removed, a negative status retried or removed, any other only cancelled.
            if (task.status == 7) {
                this.btn_cancel.setVisibility(8);
                this.btn_try_again.setVisibility(8);
            } else {
                if (task.status < 0) {
                    this.btn_play.setVisibility(8);
                    this.btn_cancel.setVisibility(8);
                } else {
                    this.btn_play.setVisibility(8);
                    this.btn_try_again.setVisibility(8);
                    this.btn_remove.setVisibility(8);
                }
            }
            this.btn_play.setOnClickListener(view1 -> {
                // Audio downloads open the app's own downloaded-music screen, which requires the
                // host to be MainActivity; if the cast fails the error is printed and the sheet
                // stays open.
                if (task.request.getType() == MediaType.AUDIO_STREAM) {
                    try {
                        ((MainActivity) this.activity).showDownloadedMusic();
                        this.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        // The path-based Uri given here is replaced by setDataAndType with a
                        // content Uri from the FileProvider whose authority is the package name
                        // plus ".files"; the MIME type is always video/mp4.
                        Intent videoIntent = new Intent("android.intent.action.VIEW", Uri.parse(task.file.getAbsolutePath()));
                        videoIntent.setDataAndType(FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".files", task.file), "video/mp4");
                        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // the viewer reads the file through the app's provider
                        this.activity.startActivity(videoIntent);
                        this.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
            this.btn_remove.setOnClickListener(view1 -> {
                // Removing goes through removeJob, while the cancel button below uses cancelJob;
                // both take the task's id.
                DownloadManager.removeJob(task.getId());
                this.dismiss();
            });
            this.btn_cancel.setOnClickListener(view1 -> {
                DownloadManager.cancelJob(task.getId());
                this.dismiss();
            });
            this.btn_try_again.setOnClickListener(view1 -> {
                // Retrying first cancels the old job, then queues a new DownloadTask built from
                // the same request, so the old task object is not reused.
                DownloadManager.cancelJob(task.getId());
                DownloadManager.startDownload(new DownloadTask(task.request), this.activity);
                this.dismiss();
            });
            this.text.setText(task.request.getTitle());
        } catch (Exception e1) {
            this.dismiss();
        }
    }
}
