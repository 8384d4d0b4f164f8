/*
 * Shows a list of download tasks, one row per task with its title, an MP3 or MP4 label, a status
 * text and either a progress bar or an icon. Callers replace the whole list with setItems, put new
 * tasks on top with addItem, and replace or drop a task by matching id with updateItem and
 * removeItem; each path sends a RecyclerView notification so the rows redraw. onBindViewHolder
 * turns the task's numeric status and progress into text and visibility, and tapping a row opens a
 * menu dialog for that task.
 */
package com.dalmetra.com.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmetra.com.R;
import com.dalmetra.com.dialogs.DownloadMenuItemListDialogFragment;
import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.media.MediaType;

import java.util.ArrayList;
import java.util.Locale;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * Holder click handlers read this list by adapter position, so it has to stay in step with the
     * notification sent after each change.
     */
    public ArrayList<DownloadTask> items = new ArrayList<>();
    private AppCompatActivity activity;
    /**
     * Both icons are loaded once in the constructor and reused by every finished or failed row.
     */
    private Drawable errorIcon;
    private Drawable doneIcon;

    public DownloadAdapter(AppCompatActivity activity) {
        this.activity = activity;
        errorIcon = activity.getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
        doneIcon = activity.getResources().getDrawable(R.drawable.ic_done_all_black_24dp);

    }

    /**
     * Finds the task by id and replaces it, then redraws all rows; an unknown id is ignored.
     */
    public void updateItem(DownloadTask newItem) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at a match, so with duplicate ids the last one wins.
            if (items.get(i).getId() == newItem.getId()) {
                position = i;
            }
        }

        if (position >= 0) {
            items.set(position, newItem);
            d();
        }
    }

    /**
     * Copies the elements into the existing list rather than keeping the caller's list, so later
     * changes to that list do not reach the adapter.
     */
    public void setItems(ArrayList<DownloadTask> newItems) {
        items.clear();
        items.addAll(newItems);
        d();
    }

    // notifyDataSetChanged under the shortened name the shipped build gave it
    void d() {
        // Every row is rebound, so updateItem and setItems redraw all rows rather than one.
        notifyDataSetChanged();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(
                inflateItemView(R.layout.item_download, parent)
        );
    }

    /**
     * Same search as updateItem, where the last matching id wins, but only that one row is
     * announced as removed, so the list can animate it.
     */
    public void removeItem(DownloadTask item) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                position = i;
            }
        }

        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The newest task goes to index 0, which shifts every existing position down by one.
     */
    public void addItem(DownloadTask newItem) {
        items.add(0, newItem);
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        DownloadTask item = items.get(position);
        holder.titleView.setText(item.request.getTitle());

        // Only AUDIO_STREAM is labelled MP3; every other type shows MP4.
        if (item.request.getType() == MediaType.AUDIO_STREAM) {
            holder.typeView.setText("MP3");
        } else {
            holder.typeView.setText("MP4");
        }

        String status = "";
        // numeric status codes of the download task
        switch (item.status) {
            case 5:
                status = String.format(Locale.getDefault(), "%s", activity.getString(R.string.state_downloading));
                if (item.progress > 0) {
                    // In the format, %% prints a literal percent sign before the number, so
                    // progress 42 gives the label followed by " - %42"; a progress of zero or less
                    // shows the label alone.
                    status = String.format(Locale.getDefault(), "%s - %%%d", activity.getString(R.string.state_downloading), item.progress);
                }
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 3:
                status = String.format(Locale.getDefault(), "%s", activity.getString(R.string.state_converting));
                if (item.progress > 0) {
                    status = String.format(Locale.getDefault(), "%s - %%%d", activity.getString(R.string.state_converting), item.progress);
                }
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 1:
                status = String.format(Locale.getDefault(), "%s", activity.getString(R.string.state_queue));
                if (item.progress > 0) {
                    status = String.format(Locale.getDefault(), "%s - %%%d", activity.getString(R.string.state_queue), item.progress);
                }
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 2:
                status = String.format(Locale.getDefault(), "%s", activity.getString(R.string.state_preparing));
                if (item.progress > 0) {
                    status = String.format(Locale.getDefault(), "%s - %%%d", activity.getString(R.string.state_preparing), item.progress);
                }
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 7:
                // Completed rows hide the progress bar and show the done icon; progress is not
                // shown.
                status = activity.getString(R.string.state_completed);
                holder.progressView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(doneIcon);
                break;
            // Codes -2 and -1 show the same error text and icon.
            case -2:
            case -1:
                status = activity.getString(R.string.state_error);
                holder.progressView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(errorIcon);
                break;
            // Codes 6 and 4 show their label without a progress figure.
            case 6:
                status = activity.getString(R.string.state_scanning);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 4:
                status = activity.getString(R.string.state_wait);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;

            // Any code not listed falls back to the wait label, with progress appended as above.
            default:
                status = String.format(Locale.getDefault(), "%s", activity.getString(R.string.state_wait));
                if (item.progress > 0) {
                    status = String.format(Locale.getDefault(), "%s - %%%d", activity.getString(R.string.state_wait), item.progress);
                }

                holder.progressView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                break;

        }
        holder.statusView.setText(status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner, non-static class, so the click handler can read the adapter's items and activity.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.status)
        TextView statusView;
        @BindView(R.id.type)
        TextView typeView;
        @BindView(R.id.icon)
        ImageView iconView;
        @BindView(R.id.progress)
        ProgressBar progressView;

        DownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // On a tap, the task at the holder's current adapter position is passed to the menu
            // dialog, which is shown under the tag DOWNLOAD_ITEM_MENU.
            itemView.setOnClickListener(v -> {
                try {
                    // If the row is no longer in the adapter, getAdapterPosition returns
                    // NO_POSITION and items.get throws; the catch then turns the tap into a
                    // printed stack trace.
                    int position = DownloadViewHolder.this.getAdapterPosition();
                    DownloadMenuItemListDialogFragment.newInstance(items.get(position), activity).show(activity.getSupportFragmentManager(), "DOWNLOAD_ITEM_MENU");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private View inflateItemView(int layout, ViewGroup parent) {
        // attachToRoot is false so that RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved.
        return LayoutInflater.from(activity).inflate(layout, parent, false);
    }

}
