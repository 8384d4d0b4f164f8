/*
 * Shows search results, a channel's items, or a local list (downloads, all audio, favourites) in a
 * RecyclerView, and turns taps and menu choices into downloads, playback queues or external
 * intents. The constructor used decides the source: a pending query, a pending channel, or a
 * SourceFilter, which onViewCreated reads once the bound views exist. search and loadNextPage
 * share query, currentPage, nextPageUrl and searchSubscription; showResults resets the paging
 * flags, appendResults adds later pages, and the scroll listener asks for the next page when the
 * last row comes into view. Depending on purchase and ad state, showResults and appendResults can
 * insert rows that are not results (FileSource, StreamSource, TextSource), so adapter positions do
 * not map one to one onto results.
 */
package com.dalmetra.com.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.WatchActivity;
import com.dalmetra.com.adapters.SearchAdapter;
import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.api.response.ItemsResponse;
import com.dalmetra.com.billing.PurchaseManager;
import com.dalmetra.com.database.DBManager;
import com.dalmetra.com.database.FavouriteVideo;
import com.dalmetra.com.dialogs.ConfirmDialog;
import com.dalmetra.com.dialogs.RenameDialog;
import com.dalmetra.com.download.DownloadManager;
import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.media.AudioFormat;
import com.dalmetra.com.media.FileSource;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaSource;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.media.StreamFormat;
import com.dalmetra.com.media.StreamSource;
import com.dalmetra.com.media.TextSource;
import com.dalmetra.com.player.MainActivity;
import com.dalmetra.com.player.queue.PlayQueue;
import com.dalmetra.com.search.SuggestionHandler;
import com.dalmetra.com.util.LocalLibrary;
import com.dalmetra.com.util.PlaybackHelper;
import com.dalmetra.com.util.QueryItem;
import com.dalmetra.com.util.ReservedUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InfoItemsFragment extends Fragment {
    @BindView(R.id.noResultLayout)
    public RelativeLayout noResultLayout;
    @BindView(R.id.loaderLayout)
    public RelativeLayout loaderLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Text of the last search; loadNextPage sends it again so that later pages belong to the same
     * query.
     */
    public String query;
    /**
     * Page number sent with each request; search resets it to 1 and loadNextPage increments it
     * before sending, so the first extra page requested is 2.
     */
    public int currentPage;
    /**
     * Continuation value from the last response; it is only overwritten when a response carries a
     * non-null one, otherwise the previous value is sent again with the next page.
     */
    public String nextPageUrl;
    protected SearchAdapter adapter;
    /**
     * Holds the latest request; search and loadChannel dispose a running one before starting
     * theirs, and onDestroy disposes it so that no result arrives after the fragment is gone.
     */
    protected Disposable searchSubscription;
    /**
     * Pending query and channel are set by the constructors and read in onViewCreated, which needs
     * the bound loader view; clearing them there stops a recreated view from loading them again.
     */
    public String pendingQuery;
    public String pendingChannelId;
    public String pendingChannelName;
    /**
     * Not cleared after use, so every new view reloads the chosen local list; the favourite
     * callbacks also read it to decide whether to refresh.
     */
    public SourceFilter sourceFilter;
    /**
     * Guards the scroll trigger so one load starts for the scroll events that reach the end;
     * showResults and appendResults clear it.
     */
    private boolean loadingMore;
    /**
     * Set when an appended page comes back empty; it blocks further scroll loads until showResults
     * starts a new list.
     */
    private boolean reachedEnd;
    /**
     * Only search passes true; local lists and channel items pass false, so scrolling never pages
     * them.
     */
    private boolean hasMorePages;

    /**
     * Chooses which local list onViewCreated shows; FAVOURITES is read from the database
     * asynchronously, and the other values come from LocalLibrary.
     */
    public enum SourceFilter {
        DOWNLOADED,
        DOWNLOADED_VIDEOS,
        ALL,
        FAVOURITES
    }

    /**
     * With no source set, onViewCreated loads nothing and the list stays empty until search or
     * loadChannel is called.
     */
    public InfoItemsFragment() {
        new ReservedUtil();
        this.query = "";
        this.currentPage = 1;
        this.nextPageUrl = null;
        this.pendingQuery = null;
        this.pendingChannelId = null;
        this.pendingChannelName = null;
        this.sourceFilter = null;
        this.loadingMore = false;
        this.reachedEnd = false;
        this.hasMorePages = false;
    }

    /**
     * Stores the query instead of searching at once, because search shows loaderLayout, which is
     * only bound after onCreateView.
     */
    public InfoItemsFragment(String pendingQuery) {
        new ReservedUtil();
        this.query = "";
        this.currentPage = 1;
        this.nextPageUrl = null;
        this.pendingQuery = null;
        this.pendingChannelId = null;
        this.pendingChannelName = null;
        this.sourceFilter = null;
        this.loadingMore = false;
        this.reachedEnd = false;
        this.hasMorePages = false;
        this.pendingQuery = pendingQuery;
    }

    /**
     * Stores the channel for onViewCreated, which starts the load only when both values are
     * non-null.
     */
    public InfoItemsFragment(String pendingChannelId, String pendingChannelName) {
        new ReservedUtil();
        this.query = "";
        this.currentPage = 1;
        this.nextPageUrl = null;
        this.pendingQuery = null;
        this.pendingChannelId = null;
        this.pendingChannelName = null;
        this.sourceFilter = null;
        this.loadingMore = false;
        this.reachedEnd = false;
        this.hasMorePages = false;
        this.pendingChannelId = pendingChannelId;
        this.pendingChannelName = pendingChannelName;
    }

    /**
     * Stores the filter; onViewCreated fills the list from it, provided the fragment is attached
     * to an activity.
     */
    public InfoItemsFragment(SourceFilter sourceFilter) {
        new ReservedUtil();
        this.query = "";
        this.currentPage = 1;
        this.nextPageUrl = null;
        this.pendingQuery = null;
        this.pendingChannelId = null;
        this.pendingChannelName = null;
        this.sourceFilter = null;
        this.loadingMore = false;
        this.reachedEnd = false;
        this.hasMorePages = false;
        this.sourceFilter = sourceFilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields, and every later method depends on them, so
        // no method that touches the views may run before this.
        View v = inflater.inflate(R.layout.fragment_info_items, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overlays swallow clicks so they do not reach the list beneath.
        this.noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.loaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Vertical linear list with a custom divider drawable between rows.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(b(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this.recyclerView.getContext(), ((LinearLayoutManager) this.recyclerView.getLayoutManager()).getOrientation());
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view));
        this.recyclerView.addItemDecoration(dividerDecoration);
        // The listener turns each row action into a download, an intent or a playback queue, using
        // the adapter's current item list.
        this.adapter = new SearchAdapter(b());
        this.adapter.listener = new SearchAdapter.ItemListener() {
            @Override
            public void onVideoClick(QueryItem.SearchResult item, int position) {
                // Builds a video request from the row's metadata and hands it to DownloadManager;
                // nothing is played.
                MediaRequest request = new MediaRequest(MediaType.VIDEO_STREAM, item.id, item.title);
                request.setDuration(item.duration);
                request.setThumbnailUrl(item.thumbnailUrl);
                request.setChannelTitle(item.channelTitle);
                DownloadManager.startDownload(new DownloadTask(request), b());
            }

            @Override
            public void onMusicClick(QueryItem.SearchResult item, int position) {
                // Same as the video case but as an audio request, and it carries the row's
                // downloadOnly flag.
                MediaRequest request = new MediaRequest(MediaType.AUDIO_STREAM, item.id, item.title);
                request.setDownloadOnly(item.downloadOnly);
                request.setDuration(item.duration);
                request.setThumbnailUrl(item.thumbnailUrl);
                request.setChannelTitle(item.channelTitle);
                DownloadManager.startDownload(new DownloadTask(request), b());
            }

            @Override
            public void onItemPlay(ArrayList<MediaSource> items, int position, boolean isAppend) {
                if (position == RecyclerView.NO_POSITION) return; // the row left the list before the tap was handled
                // Rows that are not results are handled here and return: a TextSource passes its
                // text to SuggestionHandler, a StreamSource opens the configured ad trigger URL,
                // and any other row type does nothing.
                MediaSource tmp = items.get(position);
                if (!(tmp instanceof QueryItem.SearchResult)) {
                    if (tmp instanceof TextSource) {
                        SuggestionHandler.handle(((TextSource) tmp).text);
                    } else if (tmp instanceof StreamSource) {
                        openUrl(AppState.getInstance().data.ads.searchTriggerUrl);
                    }
                    return;
                } else if (((QueryItem.SearchResult) tmp).type == MediaType.FILE) {
                    try {
                        // When a player package is configured but not enabled, the prompt is shown
                        // only if the flag is unset; the flag is saved first, so later taps skip
                        // the prompt and go on to the send attempt.
                        if (!(AppState.getInstance().data.configuration.externalPlayer.packageName == null || AppState.getInstance().data.configuration.externalPlayer.packageName.trim().length() <= 0)) {
                            String pkg = AppState.getInstance().data.configuration.externalPlayer.packageName.trim();
                            FragmentActivity activity = getActivity();
                            if (!AppState.isPackageEnabled(pkg, activity.getPackageManager())) {
                                boolean showDialog = true;
                                SharedPreferences sharedPref = b().getPreferences(0);
                                if (!sharedPref.getBoolean("external-player-popup-shown", false)) {
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean("external-player-popup-shown", true);
                                    editor.apply();
                                    ConfirmDialog confirmDialog = new ConfirmDialog(b(),
                                            () -> AppState.openInPlayStore(getActivity(), AppState.getInstance().data.configuration.externalPlayer.packageName.trim()));
                                    confirmDialog.setTitleText(AppState.getInstance().data.configuration.externalPlayer.title);
                                    confirmDialog.setMessage(AppState.getInstance().data.configuration.externalPlayer.message);
                                    confirmDialog.setImageUrl(AppState.getInstance().data.configuration.externalPlayer.imageUrl);
                                    confirmDialog.setNegativeText(AppState.getInstance().data.configuration.externalPlayer.cancelText);
                                    confirmDialog.setPositiveText(AppState.getInstance().data.configuration.externalPlayer.confirmText);
                                    confirmDialog.setShowNegative(showDialog);
                                    confirmDialog.show();
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The file's metadata, its path in data, its local id and the app's music
                        // folder go as extras to the configured package; if no activity there
                        // accepts the intent, the exception is caught and the tap goes on.
                        if (!(AppState.getInstance().data.configuration.externalPlayer.packageName == null || AppState.getInstance().data.configuration.externalPlayer.packageName.trim().length() <= 0)) {
                            QueryItem.SearchResult it = (QueryItem.SearchResult) tmp;
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setPackage(AppState.getInstance().data.configuration.externalPlayer.packageName.trim());
                            shareIntent.setType("audio/mpeg");
                            shareIntent.putExtra("title", it.title);
                            shareIntent.putExtra("channelTitle", it.channelTitle);
                            shareIntent.putExtra("data", it.data);
                            shareIntent.putExtra("thumbnailUrl", it.thumbnailUrl);
                            shareIntent.putExtra("localID", it.localId);
                            shareIntent.putExtra("dir", AppState.getInstance().musicDir);
                            FragmentActivity activity = getActivity();
                            activity.startActivity(shareIntent);
                            return;
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only on API level 19 or lower is the file opened by path with a view intent;
                    // on newer levels a local file with no configured player is played in-app.
                    if (Build.VERSION.SDK_INT <= 19) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(((QueryItem.SearchResult) tmp).data)), "audio/mpeg");
                        InfoItemsFragment.this.a(intent);
                        return;
                    }
                } else {
                    try {
                        // Video stream rows open their data URL in whatever app handles video/mp4
                        // and never reach the queue; a failure here also stops the tap.
                        if (((QueryItem.SearchResult) tmp).type == MediaType.VIDEO_STREAM) {
                            Intent videoIntent = new Intent("android.intent.action.VIEW");
                            videoIntent.setDataAndType(Uri.parse(((QueryItem.SearchResult) tmp).data), "video/mp4");
                            FragmentActivity activity = getActivity();
                            activity.startActivity(videoIntent);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // i counts every row in items and index counts only results, so position is mapped
                // to a request index; with rows [FileSource, StreamSource, R1, R2] and position 3,
                // R2 is reached at i=3 with index=1, giving playIndex=1.
                int playIndex = 0;
                int i = 0;
                List<MediaRequest> mediaRequests = new ArrayList();
                int index = 0;
                for (MediaSource mediaSource : items) {
                    if (mediaSource instanceof QueryItem.SearchResult) {
                        QueryItem.SearchResult result = (QueryItem.SearchResult) mediaSource;
                        // Each request starts as AUDIO_STREAM and takes the row's real type at
                        // setType below; local files also get their path as a single MP3 stream
                        // and their local id, so the player can read them from storage.
                        MediaRequest mRequest = new MediaRequest(MediaType.AUDIO_STREAM, result.id, result.title);
                        mRequest.setDuration(result.duration);
                        mRequest.setThumbnailUrl(result.thumbnailUrl);
                        if (result.type == MediaType.FILE) {
                            mRequest.getStreams().add(new StreamFormat(result.data, AudioFormat.MP3, 250, null));
                            Log.d("XXXTEST", result.title + " => " + result.data);
                            mRequest.setLocalId("" + result.localId);
                        }
                        mRequest.setType(result.type);
                        mRequest.setChannelTitle(result.channelTitle);
                        mRequest.setDownloadOnly(result.downloadOnly);
                        mediaRequests.add(mRequest);
                        if (i == position) {
                            playIndex = index;
                        }
                        index++;
                    }
                    i++;
                }
                // The queue starts from the tapped request only; enqueue gets the inverse of
                // isAppend, and only an append shows the confirmation toast.
                PlayQueue playQueue = new PlayQueue((MediaRequest) mediaRequests.get(playIndex));
                PlaybackHelper.enqueue(b(), playQueue, !isAppend, false);
                if (isAppend) {
                    try {
                        Context context = b();
                        FragmentActivity activity = getActivity();
                        Toast.makeText(context, activity.getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemMenu(MediaSource item, View anchorView) {
                if (item instanceof QueryItem.SearchResult) {
                    showItemMenu((QueryItem.SearchResult) item, anchorView);
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the adapter's last row is visible, e.g. 20 items with last visible
                // position 19, and only for searches that can page, with no load running and the
                // end not yet reached.
                if (hasMorePages && !loadingMore && llManager != null && llManager.findLastVisibleItemPosition() == adapter.items.size() - 1 && !reachedEnd) {
                    loadingMore = true; // one load for the scroll events that reach the end before it starts
                    // Posting moves the adapter change out of the scroll callback, where
                    // RecyclerView forbids structural updates, and the loading row then shows
                    // until appendResults hides it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setLoadingVisible(true);
                            loadNextPage();

                            loadingMore = true;
                        }
                    });
                }
            }
        });
        // A pending query is handled before a pending channel; if both were set, the channel
        // request would dispose the search.
        if (this.pendingQuery != null) {
            search(this.pendingQuery);
            this.pendingQuery = null;
        }
        if (!(this.pendingChannelId == null || this.pendingChannelName == null)) {
            loadChannel(this.pendingChannelName, this.pendingChannelId);
            this.pendingChannelId = null;
            this.pendingChannelName = null;
        }
        // Local lists need an attached activity; favourites arrive later through loadFavourites,
        // while the other filters are read and shown straight away.
        if (this.sourceFilter != null && b() != null) {
            if (this.sourceFilter == SourceFilter.DOWNLOADED) {
                showResults(LocalLibrary.getDownloadedAudio(b()), null, false);
            } else if (this.sourceFilter == SourceFilter.ALL) {
                showResults(LocalLibrary.getAllAudio((Context) b()), null, false);
            } else if (this.sourceFilter == SourceFilter.FAVOURITES) {
                loadFavourites();
            } else if (this.sourceFilter == SourceFilter.DOWNLOADED_VIDEOS) {
                showResults(LocalLibrary.getDownloadedVideos(b()), null, false);
            }
        }
    }

    /**
     * Asks one browser package first; if no activity matches, the package is cleared and the same
     * intent is sent again so any handler can open the URL.
     */
    private void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(268435456);
        intent.setPackage("com.android.chrome");
        try {
            a(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            a(intent);
        }
    }


    /**
     * All entries share one group; the value passed as groupId is used as both item id and order,
     * so entries sort by it, e.g. download at 0 comes before share at 6.
     */
    private void addMenuItem(PopupMenu popup, int groupId, String title, MenuItem.OnMenuItemClickListener listener) {
        popup.getMenu().add(47, groupId, groupId, title).setOnMenuItemClickListener(listener);
    }

    @SuppressLint({"CheckResult"})
    private void showItemMenu(final QueryItem.SearchResult item, View view) {
        final PopupMenu popup = new PopupMenu(b(), view);
        if (item.type == MediaType.FILE) {
            addMenuItem(popup, 1, this.a(R.string.item_rename), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    // After renaming in storage, the same result object gets the new title and the
                    // whole list is refreshed so the row shows it.
                    RenameDialog renameDialog = new RenameDialog(b(), name -> {
                        LocalLibrary.rename(b(), name, item.localId);
                        SearchAdapter currentAdapter = adapter;
                        item.setTitle(name);
                        currentAdapter.notifyDataSetChanged();
                    });
                    renameDialog.setInitialText(item.title);
                    renameDialog.show();
                    return true;
                }
            });
            addMenuItem(popup, 2, this.a(R.string.item_delete), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(b(), () -> {
                        // Runs only on confirm: the file is removed from storage first, then the
                        // row is taken out of the adapter.
                        LocalLibrary.delete(b(), item.localId);
                        adapter.removeItem(item);
                    });
                    confirmDialog.setTitleText(getString(R.string.title_delete));
                    confirmDialog.setMessage(getString(R.string.text_delete));
                    confirmDialog.setPositiveText(getString(R.string.btn_yes));
                    confirmDialog.setNegativeText(getString(R.string.btn_no));
                    confirmDialog.show();
                    return true;
                }
            });
            addMenuItem(popup, 4, this.a(R.string.play_all), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    playAll(false);
                    return true;
                }
            });
            addMenuItem(popup, 5, this.a(R.string.append_all), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    playAll(true);
                    return true;
                }
            });
        } else if (item.type == MediaType.AUDIO_STREAM && !item.downloadOnly) {
            try {
                // Downloads are left out when configuration disables them; if reading the
                // configuration throws, both download entries are skipped but the rest of the menu
                // is still built.
                if (!AppState.getInstance().data.configuration.downloadsDisabled) {
                    addMenuItem(popup, 0, this.a(R.string.button_download_mp3), new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item1) {
                            MediaRequest request = new MediaRequest(MediaType.AUDIO_STREAM, item.id, item.title);
                            request.setDownloadOnly(item.downloadOnly);
                            request.setDuration(item.duration);
                            request.setThumbnailUrl(item.thumbnailUrl);
                            request.setChannelTitle(item.channelTitle);
                            DownloadManager.startDownload(new DownloadTask(request), b());
                            return true;
                        }
                    });
                    // The MP4 entry appears only when data exists, its type equals 1 and
                    // mp4DownloadEnabled is set.
                    if (!(AppState.getInstance().data == null || AppState.getInstance().data.type != 1 || !AppState.getInstance().data.configuration.mp4DownloadEnabled)) {
                        addMenuItem(popup, 1, this.a(R.string.button_download_mp4), new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item1) {
                                MediaRequest request = new MediaRequest(MediaType.VIDEO_STREAM, item.id, item.title);
                                request.setDuration(item.duration);
                                request.setThumbnailUrl(item.thumbnailUrl);
                                request.setChannelTitle(item.channelTitle);
                                DownloadManager.startDownload(new DownloadTask(request), b());
                                return true;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(AppState.getInstance().data == null || AppState.getInstance().data.type != 1 || !AppState.getInstance().data.configuration.watchVideoEnabled)) {
                addMenuItem(popup, 2, this.a(R.string.button_watch_video), new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        // Plays inside MainActivity when that is the host; any other host starts
                        // WatchActivity with the item's id.
                        if (item.type == MediaType.AUDIO_STREAM) {
                            if (b() instanceof MainActivity) {
                                ((MainActivity) b()).playVideo(item.id);
                            } else {
                                WatchActivity.start(b(), item.id);
                            }
                        }
                        return true;
                    }
                });
            }
            try {
                // The lookup runs on the io scheduler and delivers on the main thread, so this
                // entry is added only after popup.show() has already run; its order value 3 places
                // it between watch and play all.
                DBManager.getInstance(getActivity()).getFavouriteVideoDao().findById(item.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                    try {
                        // An empty lookup means the item is not a favourite, so the entry offers
                        // to add it; otherwise it offers to remove it.
                        if (list.size() == 0) {
                            addMenuItem(popup, 3, a(R.string.add_to_favourites), new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item1) {
                                    DBManager.getInstance(getContext()).getFavouriteVideoDao().insert(FavouriteVideo.fromDto(item)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                                        Toast.makeText(i(), a(R.string.added_to_favourites), Toast.LENGTH_SHORT).show();
                                        // When this fragment is showing favourites, it reloads
                                        // them so the list matches the database after the change.
                                        if (sourceFilter == SourceFilter.FAVOURITES) {
                                            loadFavourites();
                                        }
                                    }, throwable -> Toast.makeText(b(), a(R.string.state_error), Toast.LENGTH_SHORT).show());
                                    return true;
                                }
                            });
                        } else {
                            addMenuItem(popup, 3, a(R.string.remove_from_favourites), new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item1) {
                                    DBManager.getInstance(getContext()).getFavouriteVideoDao().deleteById(item.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                                        Toast.makeText(i(), a(R.string.removed_from_favourites), Toast.LENGTH_SHORT).show();
                                        if (sourceFilter == SourceFilter.FAVOURITES) {
                                            loadFavourites();
                                        }
                                    }, throwable -> Toast.makeText(b(), a(R.string.state_error), Toast.LENGTH_SHORT).show());
                                    return true;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(b(), a(R.string.state_error), Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            addMenuItem(popup, 4, a(R.string.play_all), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    playAll(false);
                    return true;
                }
            });
            addMenuItem(popup, 5, a(R.string.append_all), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    playAll(true);
                    return true;
                }
            });
            addMenuItem(popup, 6, a(R.string.share), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("android.intent.action.SEND");
                        String appName = a(R.string.app_name);
                        FragmentActivity activity = getActivity();
                        // Shares a store link built from the app name and the host activity's
                        // package name, through a chooser.
                        sendIntent.putExtra("android.intent.extra.TEXT", String.format("%s https://play.google.com/store/apps/details?id=%s", new Object[]{appName, activity.getPackageName()}));
                        sendIntent.setType("text/plain");
                        a(Intent.createChooser(sendIntent, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } else if (item.downloadOnly) {
            addMenuItem(popup, 0, this.a(R.string.button_download_mp3), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item1) {
                    MediaRequest request = new MediaRequest(MediaType.AUDIO_STREAM, item.id, item.title);
                    request.setDownloadOnly(item.downloadOnly);
                    request.setDuration(item.duration);
                    request.setThumbnailUrl(item.thumbnailUrl);
                    request.setChannelTitle(item.channelTitle);
                    DownloadManager.startDownload(new DownloadTask(request), b());
                    return true;
                }
            });
        }
        popup.show();
    }

    /**
     * Reads every favourite on the io scheduler, converts them to result rows and replaces the
     * list, with paging off; nothing happens when the fragment is detached.
     */
    private void loadFavourites() {
        if (b() != null) {
            DBManager.getInstance(getActivity()).getFavouriteVideoDao().getAll().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> showResults(FavouriteVideo.toDtoList(list), null, false),
                            throwable -> Toast.makeText(b(), a(R.string.state_error), Toast.LENGTH_SHORT).show());
        }
    }

    private void playAll(boolean isAppend) {
        // Queues every result row in list order; playIndex is set only when the first row is a
        // result, and then index is 0, so playback always starts at the first result.
        ArrayList<MediaSource> items = this.adapter.items;
        int playIndex = 0;
        int i = 0;
        List<MediaRequest> mediaRequests = new ArrayList();
        int index = 0;
        for (MediaSource mediaSource : items) {
            if (mediaSource instanceof QueryItem.SearchResult) {
                QueryItem.SearchResult result = (QueryItem.SearchResult) mediaSource;
                MediaRequest mRequest = new MediaRequest(MediaType.AUDIO_STREAM, result.id, result.title);
                mRequest.setDuration(result.duration);
                mRequest.setThumbnailUrl(result.thumbnailUrl);
                if (result.type == MediaType.FILE) {
                    mRequest.getStreams().add(new StreamFormat(result.data, AudioFormat.MP3, 250, null));
                    Log.d("XXXTEST", result.title + " => " + result.data);
                    mRequest.setLocalId("" + result.localId);
                }
                mRequest.setType(result.type);
                mRequest.setChannelTitle(result.channelTitle);
                mRequest.setDownloadOnly(result.downloadOnly);
                mediaRequests.add(mRequest);
                if (i == 0) {
                    playIndex = index;
                }
                index++;
            }
            i++;
        }
        // Append adds the whole list to the current queue and shows a toast; otherwise play
        // replaces what is playing.
        PlayQueue playQueue = new PlayQueue(mediaRequests, playIndex, 0);
        if (isAppend) {
            PlaybackHelper.enqueue(b(), playQueue, false, false);
        } else {
            PlaybackHelper.play(b(), playQueue, false);
        }
        if (isAppend) {
            try {
                Context context = b();
                FragmentActivity activity = getActivity();
                Toast.makeText(context, activity.getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole list and resets the paging state; hasMoreItems decides whether scrolling
     * to the end may load more.
     */
    public void showResults(ArrayList<QueryItem.SearchResult> results, String headerText, boolean hasMoreItems) {
        this.reachedEnd = false;
        this.loadingMore = false;
        this.hasMorePages = hasMoreItems;
        // With results, the list is extra rows, an optional header, then the results; e.g.
        // purchases enabled, an ad URL set, a header and 10 results give 13 rows.
        if (results.size() > 0) {
            ArrayList<MediaSource> items = new ArrayList();
            if (PurchaseManager.getInstance().isEnabled()) {
                items.add(new FileSource());
                addInfoItem(items);
            }
            if (headerText != null) {
                items.add(new TextSource(headerText));
            }
            items.addAll(results);
            this.adapter.replaceItems(items);
            this.recyclerView.scrollToPosition(0);
            this.recyclerView.setVisibility(0);
            this.noResultLayout.setVisibility(8);
        } else if (headerText != null) {
            ArrayList<MediaSource> items = new ArrayList();
            if (PurchaseManager.getInstance().isEnabled()) {
                items.add(new FileSource());
                addInfoItem(items);
            }
            items.add(new TextSource(headerText));
            this.adapter.replaceItems(items);
            this.recyclerView.scrollToPosition(0);
            this.recyclerView.setVisibility(0);
            this.noResultLayout.setVisibility(8);
        } else {
            // With neither results nor header, only the no-result overlay is shown; the previous
            // list stays underneath it.
            this.noResultLayout.setVisibility(0);
        }
    }

    /**
     * Hides the loading row first; a page with items gets the same extra rows again ahead of it,
     * while an empty page shows the all-loaded toast and sets reachedEnd, which stops further
     * scroll loads.
     */
    public void appendResults(ArrayList<QueryItem.SearchResult> results) {
        adapter.setLoadingVisible(false);
        if (results.size() > 0) {
            ArrayList<MediaSource> items = new ArrayList();
            if (PurchaseManager.getInstance().isEnabled()) {
                items.add(new FileSource());
                addInfoItem(items);
            }
            items.addAll(results);
            adapter.addItems(items);
            reachedEnd = false;
        } else {
            Toast.makeText(b(), a(R.string.all_loaded), Toast.LENGTH_SHORT).show();
            reachedEnd = true;
        }
        loadingMore = false;
    }

    /**
     * Adds the image ad row only when app data loaded and the ad URL is not blank; a missing data
     * or ads object is caught, so no row is added.
     */
    private void addInfoItem(ArrayList<MediaSource> items) {
        if (!AppState.getInstance().loadFailed) {
            try {
                if (AppState.getInstance().data.ads.imageAdUrl != null && AppState.getInstance().data.ads.imageAdUrl.trim().length() > 0) {
                    items.add(new StreamSource());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the items under the second argument, with paging off; on failure it hides the loader
     * and shows the error message as a toast.
     */
    public void loadChannel(String channelId, String channelHandle) {
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
        loaderLayout.setVisibility(0);
        searchSubscription = ApiClient.adsService.getChannelItems(channelHandle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
            showResults(response.items, null, false);
            loaderLayout.setVisibility(8);
        }, throwable -> {
            loaderLayout.setVisibility(8);
            Toast.makeText(b(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Adds the next page to the list: an error model and a failed request are both treated as an
     * empty page, so either one ends paging for the current query.
     */
    public void loadNextPage() {
        Log.d("MainActivity", "loadMoreQuery: nextPageUrl=" + nextPageUrl);
        currentPage = currentPage + 1;
        searchSubscription = QueryItem.search(query, currentPage, getString(R.string.lang), nextPageUrl).subscribe(model -> {
            if (model.error != null) {
                appendResults(new ArrayList());
            } else {
                // Keeps the previous continuation when the response has none.
                if (model.nextPageUrl != null) {
                    nextPageUrl = model.nextPageUrl;
                }
                appendResults(model.items);
            }
        }, throwable -> {
            appendResults(new ArrayList());
            throwable.printStackTrace();
        });
    }

    /**
     * Starts a new query: any running request is dropped, the page resets to 1, the continuation
     * is cleared, and the loader stays up until a result or an error arrives.
     */
    public void search(String query) {
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
        loaderLayout.setVisibility(0);
        this.query = query;
        currentPage = 1;
        nextPageUrl = null;
        searchSubscription = QueryItem.search(query, currentPage, getString(R.string.lang), nextPageUrl).subscribe(model -> {
            // On an error model the suggestion is still shown as a header; with no suggestion the
            // no-result overlay appears.
            if (model.error != null) {
                showResults(new ArrayList(), model.suggestion, true);
            } else {
                if (model.nextPageUrl != null) {
                    nextPageUrl = model.nextPageUrl;
                }
                showResults(model.items, model.suggestion, true);
            }
            loaderLayout.setVisibility(8);
        }, throwable -> {
            showResults(new ArrayList(), null, true);
            throwable.printStackTrace();
            loaderLayout.setVisibility(8);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here means a late response cannot call showResults or appendResults once the
        // fragment is destroyed.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
    }

    // The shortened names the shipped build gave Fragment's getActivity, getString, startActivity and getContext
    FragmentActivity b() {
        return getActivity();
    }

    String a(int resId) {
        return getString(resId);
    }

    void a(Intent intent) {
        startActivity(intent);
    }

    Context i() {
        return getContext();
    }
}
