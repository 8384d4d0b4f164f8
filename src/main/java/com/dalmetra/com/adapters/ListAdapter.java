/*
 * Shows drawer items from the API configuration as rows, each with a title and an image loaded
 * from the item's URL. setItems replaces the whole list, and a tap is passed with its position to
 * the listener set through setOnItemClickListener, if one is set.
 */
package com.dalmetra.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmetra.com.R;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.util.GlideUtils;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.PlaylistItemHolder> {

    /**
     * Private and filled only by setItems, so positions match the last notifyDataSetChanged.
     */
    private ArrayList<ApiConfig.Configuration.DrawerItem> items = new ArrayList<>();
    private Activity activity;
    private PlaylistClickListener clickListener;

    public ListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<ApiConfig.Configuration.DrawerItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistItemHolder(
                inflateItemView(R.layout.item_playlist, parent)
        );
    }

    public void setOnItemClickListener(PlaylistClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(PlaylistItemHolder holder, int position) {
        ApiConfig.Configuration.DrawerItem playlistItem = items.get(position);
        holder.text.setText(playlistItem.title);
        // thumbnail(0.1f) asks for a tenth-size preview first; the same dummy drawable serves as
        // both the placeholder and the error image.
        GlideUtils.with(activity)
                .load(playlistItem.imgUrl)
                .thumbnail(0.1f)
                .placeholder(R.drawable.dummy_thumbnail)
                .error(R.drawable.dummy_thumbnail)
                .into(holder.img);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implemented by the caller; receives the tapped item and its adapter position.
     */
    public interface PlaylistClickListener {
        void onItemClick(ApiConfig.Configuration.DrawerItem item, int position);
    }

    class PlaylistItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.img)
        ImageView img;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                int position = PlaylistItemHolder.this.getAdapterPosition();
                // A row that is being removed or is not yet laid out reports NO_POSITION; such
                // taps are dropped before items.get could throw.
                if (position == RecyclerView.NO_POSITION) return;
                // With no listener set, taps do nothing.
                if (ListAdapter.this.clickListener != null)
                    ListAdapter.this.clickListener.onItemClick(items.get(position), position);
            });
        }
    }

    private View inflateItemView(int layout, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(layout, parent, false);
    }

}
