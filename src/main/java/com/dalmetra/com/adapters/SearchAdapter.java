/*
 * Feeds a RecyclerView with a mixed list of MediaSource items: search results, text suggestions,
 * native ads, image ads and a trailing loading row. getItemViewType maps each item's runtime class
 * to a code, onCreateViewHolder turns that code into a layout and holder, and onBindViewHolder
 * casts both back, so the three must agree. The items list and listener are shared with every
 * holder, whose click handlers read the item at the holder's current adapter position and report
 * it through ItemListener. Ad holders fetch their content once, when created, not on each bind.
 */
package com.dalmetra.com.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.WatchActivity;
import com.dalmetra.com.media.FileSource;
import com.dalmetra.com.media.LiveSource;
import com.dalmetra.com.media.MediaSource;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.StreamSource;
import com.dalmetra.com.media.TextSource;
import com.dalmetra.com.player.MainActivity;
import com.dalmetra.com.util.GlideUtils;
import com.dalmetra.com.util.QueryItem;
import com.dalmetra.com.util.TapListener;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A single shared instance stands for the loading row; setLoadingVisible finds it by list
     * removal, so this same object must stay in use.
     */
    private LiveSource loadingItem = new LiveSource();
    /**
     * Every mutating method below ends with notifyDataSetChanged, which rebinds all visible rows.
     */
    public ArrayList<MediaSource> items = new ArrayList<>();
    /**
     * Handlers call this without a null check, so it must be set before the first tap.
     */
    public ItemListener listener;

	private Activity activity;

	public SearchAdapter(Activity activity)
	{
		this.activity = activity;
	}

    /**
     * New items are appended after whatever is there, so if the loading row is showing they land
     * after it.
     */
    public void addItems(ArrayList<MediaSource> newItems)
    {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Removal goes by equals; an item not in the list leaves it unchanged, but the data set is
     * still refreshed.
     */
    public void removeItem(QueryItem.SearchResult item)
    {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setLoadingVisible(boolean value)
    {
        // Removing before adding keeps at most one loading row and moves it to the end: items [a,
        // L, b] with value true become [a, b, L].
        if(value)
        {
            items.remove(loadingItem);
            items.add(loadingItem);
        }
        else
        {
            items.remove(loadingItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing also drops the loading row, so it must be shown again if still needed.
     */
    public void replaceItems(ArrayList<MediaSource> newItems)
    {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Codes: -1 audio result, 0 any other result, 1 TextSource, 2 FileSource, 3 LiveSource, 4
        // StreamSource; an item of no listed type also yields -1.
        MediaSource item =  items.get(position);

        if(item instanceof QueryItem.SearchResult)
        {
            QueryItem.SearchResult res = (QueryItem.SearchResult)item;
            if(res.type == MediaType.AUDIO_STREAM)
                return -1;
            else
                return 0;
        }
        else if(item instanceof TextSource)
        {
            return 1;
        }
        else if(item instanceof FileSource)
        {
            return 2;
        }
        else if(item instanceof LiveSource)
        {
            return 3;
        }
        else if(item instanceof StreamSource)
        {
            return 4;
        }

        return -1;
    }


	/**
	 * attachToRoot is false because RecyclerView attaches the row itself; the parent only supplies
	 * layout params.
	 */
	private View inflate2(int layout,ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(layout, parent, false);
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		switch (viewType) {
		// Audio results get the button layout when showButtons is set, else the plain one; if
		// reading the configuration throws, the button layout is used.
		case -1:
			try {
				if(AppState.getInstance().data.configuration.showButtons)
					return new SearchViewHolder(inflate2(R.layout.item_search_result_with_buttons,parent));
				return new SearchViewHolder(inflate2(R.layout.item_search_result,parent));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return new SearchViewHolder(inflate2(R.layout.item_search_result_with_buttons,parent));
            }
		case 0:
			// Non-audio results always get the plain layout, so their optional button fields stay
			// null.
			return new SearchViewHolder(inflate2(R.layout.item_search_result,parent));
		case 1:
			return new SuggestionViewHolder(inflate2(R.layout.item_suggestion,parent));
		case 2:
			return new AdViewHolder(inflate2(R.layout.item_ad_2, parent));
		case 3:
			return new LoadingViewHolder(inflate2(R.layout.item_loading, parent));
		case 4:
			return new ImageAdViewHolder(inflate2(R.layout.item_img_ad,parent));
		default:
			return new EmptyViewHolder(inflate2(R.layout.item_empty,parent));
		}
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // The casts below rely on the holder having been created for this same item type.
        MediaSource item = items.get(position);
        if(item instanceof QueryItem.SearchResult) {

            SearchViewHolder searchViewHolder = ((SearchViewHolder) viewHolder);
            QueryItem.SearchResult searchResultItem = ((QueryItem.SearchResult) item);

            searchViewHolder.titleView.setText(searchResultItem.title);
            searchViewHolder.detailsView.setText(searchResultItem.details);
            searchViewHolder.itemDurationView.setText(searchResultItem.duration);

            // A bitmap already on the item wins; only without one is the URL fetched.
            if (searchResultItem.thumbnail != null) {
                Log.d("SearchAdapter", "loading thumbnail directly from item");
                searchViewHolder.imageView.setImageBitmap(searchResultItem.thumbnail);
            } else {
                Log.d("SearchAdapter", "loading thumbnail via url");
                // Loads at 160x80, requests a one-tenth-size preview first, and shows the dummy
                // thumbnail while loading and on failure.
                GlideUtils.with(activity)
                        .load(searchResultItem.thumbnailUrl)
                        .override(160, 80)
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.dummy_thumbnail)
                        .error(R.drawable.dummy_thumbnail)
                        .into(searchViewHolder.imageView);
            }

            // Set both ways because holders are recycled and could still carry the previous row's
            // visibility.
            if(searchResultItem.type == MediaType.VIDEO_STREAM)
            {
                searchViewHolder.itemHandle.setVisibility(View.GONE);
            }
            else
            {
                searchViewHolder.itemHandle.setVisibility(View.VISIBLE);
            }
        }
        else if(item instanceof TextSource)
        {
            SuggestionViewHolder sViewHolder =  (SuggestionViewHolder) viewHolder;

            TextSource s = ((TextSource)item);
            sViewHolder.queryView.setText(s.text);
        }
        else if(item instanceof FileSource)
        {
            AdViewHolder iViewHolder =  (AdViewHolder) viewHolder;
            FileSource s = ((FileSource)item);
        }
        else if(item instanceof LiveSource)
        {
            LoadingViewHolder lViewHolder =  (LoadingViewHolder) viewHolder;
            LiveSource l = ((LiveSource)item);
        }
    }

    /**
     * onItemPlay receives the whole list plus a position so the receiver can play from that point;
     * isVideo is true only on a double tap.
     */
    public interface ItemListener {
        void onItemPlay(ArrayList<MediaSource> collection, int pos, boolean isVideo);
        void onItemMenu(MediaSource result, View v);
		void onMusicClick(QueryItem.SearchResult result,int pos);
		void onVideoClick(QueryItem.SearchResult result,int pos);
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View view) {
            super(view);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View view) {
            super(view);
        }
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_query) TextView queryView;

        SuggestionViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // A tap plays the suggestion at the holder's current position, always with isVideo
            // false.
            view.setOnClickListener(v -> listener.onItemPlay(items, getAdapterPosition(),false));
        }
    }

	/**
	 * Holds at most one native ad, requested when the holder is created; a recycled holder keeps
	 * showing that ad.
	 */
	class AdViewHolder extends RecyclerView.ViewHolder {

		private UnifiedNativeAd nativeAd;
		private LinearLayout contentView;
		private CheckBox startMutedCheckBox;
		private Button actionButton;
		private TextView statusView;

		AdViewHolder(View view) {
			super(view);

			contentView = (LinearLayout)view.findViewById(R.id.content);
			// The content stays hidden until an ad actually arrives.
			contentView.setVisibility(View.GONE);

			// When app data failed to load, the row stays hidden and no ad is requested.
			if(AppState.getInstance().loadFailed)
				return;

			// An ad is requested only when a non-empty native ad unit id is configured; otherwise
			// the row remains hidden.
			if (AppState.getInstance().data.ads.nativeAdUnitId != null && AppState.getInstance().data.ads.nativeAdUnitId.length() > 0) {

				AdLoader.Builder builder = new AdLoader.Builder(SearchAdapter.this.activity, AppState.getInstance().data.ads.nativeAdUnitId);
				// Destroys any previously held ad before keeping the new one; the cast requires
				// the item_ad_2 layout root to be a UnifiedNativeAdView.
				builder.forUnifiedNativeAd(ad -> {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }

                    nativeAd = ad;
                    contentView.setVisibility(View.VISIBLE);
                    bindAdView(ad, (UnifiedNativeAdView) view);
                });

				builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
                    }
                });

				builder.withNativeAdOptions(new NativeAdOptions.Builder()
						.build());

				VideoOptions.Builder optionsBuilder = new VideoOptions.Builder();
				// Video starts muted only if the checkbox exists and is checked; actionButton and
				// statusView are likewise null-checked wherever they are used.
				optionsBuilder.setStartMuted(startMutedCheckBox != null && startMutedCheckBox.isChecked());
				VideoOptions videoOptions2 = optionsBuilder.build();

				NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
				builder2.setVideoOptions(videoOptions2);

				builder.withNativeAdOptions(builder2.build());
				builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						if (actionButton != null) {
							actionButton.setEnabled(true);
						}
                    }
                });

				AdLoader adLoader = builder.build();
				// The load is asynchronous; a loaded ad reaches the forUnifiedNativeAd callback
				// above.
				adLoader.loadAd(new AdRequest.Builder().build());

				if (statusView != null) {
					statusView.setText("");
				}
			}

		}

		/**
		 * Populates a {@link UnifiedNativeAdView} object with data from a given
		 * {@link UnifiedNativeAd}.
		 *
		 * @param nativeAd the object containing the ad's assets
		 * @param adView   the view to be populated
		 */
		private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
			// Asset views are registered first because the getters used below return exactly these
			// views.
			adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
			adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
			adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

			// Each optional asset is hidden when null and shown otherwise, setting visibility both
			// ways.
			if (nativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.GONE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
			}

			if (nativeAd.getStarRating() == null) {
				adView.getStarRatingView().setVisibility(View.GONE);
			} else {
				((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
				adView.getStarRatingView().setVisibility(View.VISIBLE);
			}

			if (nativeAd.getAdvertiser() == null) {
				adView.getAdvertiserView().setVisibility(View.GONE);
			} else {
				((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
				adView.getAdvertiserView().setVisibility(View.VISIBLE);
			}

			// Called after the assets are filled so the ad is tied to the views registered above.
			adView.setNativeAd(nativeAd);

			VideoController vc = nativeAd.getVideoController();

			// Updates the UI to say whether or not this ad has a video asset.
			if (vc.hasVideoContent()) {

				if (statusView != null) {
					statusView.setText(String.format(Locale.getDefault(), "Video status: Ad contains a %.2f:1 video asset.",vc.getAspectRatio()));
				}

				// When the video finishes, the action button is re-enabled and the status text
				// updated.
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        if (actionButton != null) {
                            actionButton.setEnabled(true);
                        }

                        if (statusView != null) {
                            statusView.setText("Video status: Video playback has ended.");
                        }

                        super.onVideoEnd();
                    }
                });
			} else {

				if (statusView != null) {
					statusView.setText("Video status: Ad does not contain a video asset.");
				}

				if (actionButton != null) {
					actionButton.setEnabled(true);
				}
			}
		}


	}

    /**
     * Loads the configured imageAdUrl once at creation; a tap reports the row's position through
     * onItemPlay with isVideo false.
     */
    class ImageAdViewHolder extends RecyclerView.ViewHolder {

        private ImageView adImageView;

        public ImageAdViewHolder(View view) {
            super(view);

            view.setOnClickListener(v -> listener.onItemPlay(items, getAdapterPosition(),false));

            adImageView = (ImageView)view.findViewById(R.id.img_ad);
            GlideUtils.with(SearchAdapter.this.activity)
                    .load(AppState.getInstance().data.ads.imageAdUrl)
                    .into(adImageView);
        }
    }

    /**
     * Serves both result layouts; the three button fields are nullable because only the button
     * layout contains them.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {

        @Nullable @BindView(R.id.btn_music) LinearLayout btnMusic;
        @Nullable @BindView(R.id.btn_play) LinearLayout btnPlay;
        @Nullable @BindView(R.id.btn_video) LinearLayout btnVideo;
        @BindView(R.id.itemThumbnailView) ImageView imageView;
        @BindView(R.id.itemVideoTitleView) TextView titleView;
        @BindView(R.id.itemAdditionalDetails) TextView detailsView;
        @BindView(R.id.itemDurationView) TextView itemDurationView;
        @BindView(R.id.itemHandle) ImageView itemHandle;

        /**
         * Gives the anonymous TapListener subclasses below a way to reach the enclosing adapter.
         */
        final SearchAdapter getAdapter(){ return SearchAdapter.this; }

        // getAdapterPosition under the shortened name the shipped build gave it
        final int f(){ return getAdapterPosition(); }

        SearchViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            if(btnPlay != null) {
                // Single tap plays as audio (isVideo false), double tap plays as video (isVideo
                // true).
                btnPlay.setOnClickListener(new TapListener()
                {
                    @Override
                    public void onDoubleTap(View v) {
                            getAdapter().listener.onItemPlay(getAdapter().items, f(), true);
                    }

                    @Override
                    public void onSingleTap(View v) {
                            getAdapter().listener.onItemPlay(getAdapter().items, f(), false);
                    }
                });
            }

            if(btnMusic != null) {
				// The lookup and cast sit in try: if the position is NO_POSITION (-1) or the item
				// is not a SearchResult, the exception is printed and the click ignored.
				btnMusic.setOnClickListener(v -> {

					try {
						listener.onMusicClick((QueryItem.SearchResult) SearchAdapter.this.items.get(f()), f());
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				});
            }
            if(btnVideo != null) {
            	try {
					// The video button is shown and wired only when mp4DownloadEnabled is set; if
					// reading the configuration throws, it is hidden.
					if(AppState.getInstance().data.configuration.mp4DownloadEnabled) {
						btnVideo.setOnClickListener(v -> {
							try {
								listener.onVideoClick((QueryItem.SearchResult) SearchAdapter.this.items.get(f()), f());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						});

						btnVideo.setVisibility(View.VISIBLE);
					}
					else{
						btnVideo.setVisibility(View.GONE);
					}
				} catch (Exception e) {
						e.printStackTrace();
						btnVideo.setVisibility(View.GONE);
				}

            }

			// Tapping the row behaves like the play button.
			view.setOnClickListener(new TapListener()
			{
				@Override
				public void onDoubleTap(View v) {
					getAdapter().listener.onItemPlay(getAdapter().items, f(), true);
				}

				@Override
				public void onSingleTap(View v) {
					getAdapter().listener.onItemPlay(getAdapter().items, f(), false);
				}
			});

            // Returns true to consume the long press; a press with no adapter position is ignored.
            view.setOnLongClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    listener.onItemMenu(items.get(f()), v);
                return true;
            });

            // Checked once at holder creation, so a later configuration change does not affect
            // holders already made.
            if(AppState.getInstance().data != null && AppState.getInstance().data.type == 1 && AppState.getInstance().data.configuration.watchVideoEnabled) {
                imageView.setOnClickListener(v -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    MediaSource item = items.get(f());
                    if(item instanceof QueryItem.SearchResult)
                    {
                        QueryItem.SearchResult res = ((QueryItem.SearchResult)item);
                        // Only audio results react: inside MainActivity the video plays in place
                        // by id, any other activity launches WatchActivity.
                        if(res.type == MediaType.AUDIO_STREAM)
                        {
                            if(SearchAdapter.this.activity != null)
							{
								if(SearchAdapter.this.activity instanceof MainActivity)
								{
									((MainActivity)SearchAdapter.this.activity).playVideo(res.id);
								}
								else {
									WatchActivity.start(SearchAdapter.this.activity, res.id);
								}

							}
                        }
                    }
                });
            }

            // Tapping the handle opens the same menu as a long press, ignoring presses with no
            // adapter position.
            itemHandle.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemMenu(items.get(f()), v);
            });
        }
    }
}
