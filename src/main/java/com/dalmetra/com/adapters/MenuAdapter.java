/*
 * Shows drawer items from the API configuration as title-only menu rows. Items are appended one at
 * a time with addItem, each followed by a full redraw through d, and a tap passes the item and its
 * position to the listener set through setOnItemClickListener.
 */
package com.dalmetra.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmetra.com.R;
import com.dalmetra.com.api.response.ApiConfig;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.PlaylistItemHolder> {

    private ArrayList<ApiConfig.Configuration.DrawerItem> items = new ArrayList<>();
    private Activity activity;
    private MenuItemClickListener clickListener;

    public MenuAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends at the end; because of the full redraw, each call rebinds every row, not just the
     * new one.
     */
    public void addItem(ApiConfig.Configuration.DrawerItem newItem) {
        items.add(newItem);
        d();
    }

    // notifyDataSetChanged under the shortened name the shipped build gave it
    public void d() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MenuItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistItemHolder(
                inflateItemView(R.layout.item_menu, parent)
        );
    }

    @Override
    public void onBindViewHolder(PlaylistItemHolder holder, int position) {
        // Only the title is shown; other item fields are not used here.
        ApiConfig.Configuration.DrawerItem playlistItem = items.get(position);
        holder.text.setText(playlistItem.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface MenuItemClickListener {
        void onItemClick(ApiConfig.Configuration.DrawerItem item, int position);
    }

    class PlaylistItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                try {
                    // A tap on a row that is no longer in the adapter gets NO_POSITION, so
                    // items.get throws and the catch prints the stack trace instead of calling the
                    // listener.
                    int position = PlaylistItemHolder.this.getAdapterPosition();
                    // With no listener set, the tap does nothing.
                    if (MenuAdapter.this.clickListener != null && MenuAdapter.this.items != null)
                        MenuAdapter.this.clickListener.onItemClick(items.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private View inflateItemView(int layout, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(layout, parent, false);
    }

}
