/*
 * Abstract activity for a media player screen: it binds to a player service, mirrors that
 * service's playback state in a bottom-sheet UI, and shows download progress and one-at-a-time
 * completion notices. onCreate inflates the layout and wires every view before binding to the
 * service named by getServiceIntent. The connection callback then attaches the service's
 * play-queue adapter, a drag/swipe touch helper and a selection listener, and calls the subclass
 * hook onPlayerConnected. Playback callbacks update the seek bar, buttons and titles, while taps,
 * drags and seeks are forwarded back to the service. DownloadManager callbacks feed the download
 * list and a FIFO of finished tasks whose notices slide in and out in turn.
 */
package com.dalmetra.com.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.adapters.DownloadAdapter;
import com.dalmetra.com.adapters.MenuAdapter;
import com.dalmetra.com.download.DownloadManager;
import com.dalmetra.com.download.DownloadTask;
import com.dalmetra.com.events.PlayerEventListener;
import com.dalmetra.com.events.PlayerEvents;
import com.dalmetra.com.media.MediaRequest;
import com.dalmetra.com.media.MediaType;
import com.dalmetra.com.player.playqueue.PlayQueueAdapter;
import com.dalmetra.com.player.playqueue.PlayQueueEvent;
import com.dalmetra.com.player.playqueue.PlayQueueItem;
import com.dalmetra.com.player.playqueue.PlayQueueItemBinder;
import com.dalmetra.com.player.playqueue.PlayQueueListener;
import com.dalmetra.com.util.FullscreenHelper;
import com.dalmetra.com.util.GlideUtils;
import com.dalmetra.com.util.LegacyVideoWebview;
import com.dalmetra.com.util.LineProgress;
import com.dalmetra.com.util.ScrollListener;
import com.dalmetra.com.util.TimeFormatter;
import com.dalmetra.com.util.VideoWebViewClientHolder;
import com.dalmetra.com.util.VideoWebview;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.exoplayer2.PlaybackParameters;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply the service intent and the connect/disconnect hooks; the class registers
 * itself for player events, seek bar changes, button clicks and download updates.
 */
public abstract class BasePlayerActivity extends AppCompatActivity
        implements PlayerEventListener, PlaybackCallbacks.PlaybackListener, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, DownloadManager.Listener {
    /**
     * Set only by a successful connection and cleared in unbindPlayerService; most handlers return
     * early while it is null.
     */
    protected PlayerService playerService;
    /**
     * Holds the result of bindService and gates unbindPlayerService so the unbind runs once per
     * bind; onPlayerStarted rebinds while it is false.
     */
    private boolean bound;
    /**
     * When true, onResume recreates the activity once and clears the flag.
     */
    private boolean recreateOnResume;

    private LinearLayout smallPart;
    private RelativeLayout playbackControls;
    private ImageView downButton;

    private LinearLayout progressBarLayout;
    private LinearLayout metadataLayout;
    private LinearLayout bottomSheet;

    private LinearLayout videoHeader;
    private RelativeLayout videoLayout;
    private LinearLayout nonVideoLayout;
    private RelativeLayout controls;
    private RelativeLayout controls2;

    private ItemTouchHelper playQueueTouchHelper;
    /**
     * Null while no video is shown; playVideo creates it on first use and hideVideo destroys it
     * and resets it to null.
     */
    private WebView webView = null;
    private BottomSheetBehavior bottomSheetBehavior;
    private FullscreenHelper fullscreenHelper;

    /**
     * Runs the short pause after a notice has slid out, before the next queued notice is shown.
     */
    private Handler handler = new Handler();
    /**
     * Runs the display timeout that slides the current notice out; it is separate from handler so
     * a tap can cancel each pending step on its own.
     */
    private Handler hideHandler = new Handler();
    Runnable hideNotificationRunnable;
    Runnable hideRunnable;

    private RelativeLayout rootLayout;
    public RelativeLayout notificationLayout;
    public ImageView notificationImage;
    public TextView notificationText;

    private RecyclerView playQueue;
    protected RelativeLayout playerContainer;
    ImageView image;
    ImageView bgImage;
    private TextView statusText;
    protected LineProgress downloadProgress;
    protected TextView downloadText;
    protected TextView downloadProgressText;
    protected RelativeLayout downloadLayout;
    protected MenuAdapter menuAdapter;
    private DownloadAdapter downloadAdapter;
    private TextView closeButton;

    private RecyclerView downloadList;
    private RecyclerView menuList;

    private TextView songName;
    private TextView artistName;
    private TextView currentTime;
    private SeekBar seekBar;
    private TextView endTime;
    /**
     * True while the user drags the seek thumb, so onProgressUpdate does not move the thumb or
     * overwrite the time text mid-drag.
     */
    private boolean trackingTouch;
    private TextView seekDisplay;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;
    private ImageButton backwardButton;
    private ImageButton playPauseButton;
    private ImageButton playPauseButton2;
    private ImageButton forwardButton;
    private ProgressBar controlProgressBar;
    private ProgressBar controlProgressBar2;

    /**
     * Finished downloads still waiting for their notice, taken from the front in arrival order.
     */
    private ArrayList<DownloadTask> downloadQueue = new ArrayList<>();
    /**
     * Task whose notice is on screen; while it is non-null, showDownloadNotification queues rather
     * than shows.
     */
    private DownloadTask currentDownload = null;

    private ServiceConnection serviceConnection;

    /**
     * Called on every playback update; if the service now exposes a different adapter instance, it
     * is attached here and the selection listener is cleared before being set, so exactly one
     * listener is attached.
     */
    private void syncPlayQueueAdapter() {
        if (playQueue == null || playerService == null) return;

        PlayQueueAdapter adapter = playerService.getPlayQueueAdapter();
        if (adapter != null && playQueue.getAdapter() != adapter) {
            playQueue.setAdapter(adapter);
            playerService.getPlayQueueAdapter().unsetSelectedListener();
            playerService.getPlayQueueAdapter().setSelectedListener(createPlayQueueAdapterListener());
        }
    }

    /**
     * Order matters: the service is unbound and the subclass notified first, listeners and the
     * touch helper are detached next, and playerService is nulled last so onPlayerDisconnected can
     * still reach it.
     */
    private void unbindPlayerService() {
        if (bound) {
            unbindService(serviceConnection);
            bound = false;

            onPlayerDisconnected();

            if (playerService != null && playerService.getPlayQueueAdapter() != null) {
                playerService.getPlayQueueAdapter().unsetSelectedListener();
            }
            if (playQueue != null) playQueue.setAdapter(null);
            if (playQueueTouchHelper != null) playQueueTouchHelper.attachToRecyclerView(null);
            // Without a connected service there is nothing to control, so the whole sheet is
            // hidden.
            bottomSheet.setVisibility(View.GONE);
            playQueueTouchHelper = null;

            playerService = null;
        }
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // Any other binder type leaves playerService as it was, and the null check below
                // then unbinds.
                if (service instanceof PlayerBinder) {
                    playerService = ((PlayerBinder) service).getService();
                }

                // A service without a queue or a player is useless here, so the connection is
                // dropped right away.
                if (playerService == null || playerService.getPlayQueue() == null
                        || playerService.getPlayer() == null) {
                    unbindPlayerService();
                    return;
                }


                // The layout manager and touch helper must exist before an adapter is attached.
                setupPlayQueue();
                // Only fills an empty list; later adapter replacements are handled by
                // syncPlayQueueAdapter.
                if (playQueue.getAdapter() == null) {
                    playQueue.setAdapter(playerService.getPlayQueueAdapter());
                }

                if (playerService.getPlayQueueAdapter() != null) {
                    playerService.getPlayQueueAdapter().setSelectedListener(createPlayQueueAdapterListener());
                }
                // The subclass hook runs after the queue is wired, so it can rely on the list
                // being set up.
                onPlayerConnected();
                showBottomSheet();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindPlayerService();
            }
        };
    }

    /**
     * Intent used by bindPlayerService to reach the player service.
     */
    public abstract Intent getServiceIntent();

    public abstract void onPlayerConnected();

    public abstract void onPlayerDisconnected();

    /**
     * Swaps the player and queue for the video area and loads the given video; the web view is
     * built on the first call and reused after that, and any exception is printed instead of
     * thrown.
     */
    public void playVideo(String url) {
        try {
            playerContainer.setVisibility(View.GONE);
            playQueue.setVisibility(View.GONE);
            nonVideoLayout.setVisibility(View.VISIBLE);

            if (webView == null) {
                // Newer platforms get VideoWebview with a FullscreenHelper as its chrome client;
                // older ones get LegacyVideoWebview with no fullscreen handling.
                if (Build.VERSION.SDK_INT > 19) {
                    webView = new VideoWebview(this);
                    fullscreenHelper = new FullscreenHelper(nonVideoLayout, videoLayout, null,
                            (VideoWebViewClientHolder) webView);
                    // Entering fullscreen sets the fullscreen and keep-screen-on window flags,
                    // switches to low-profile system UI and shows videoLayout; leaving clears both
                    // flags and hides videoLayout again.
                    fullscreenHelper.setFullscreenListener((fullscreen) -> {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        if (fullscreen) {
                            setRequestedOrientation(4);
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getWindow().setAttributes(attrs);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                            videoLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoLayout.setVisibility(View.GONE);
                            setRequestedOrientation(1);
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getWindow().setAttributes(attrs);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    });
                    webView.setWebChromeClient(fullscreenHelper);
                } else {
                    webView = new LegacyVideoWebview(this);
                }
                webView.setWebViewClient(new VideoWebViewClientHolder.VideoWebViewClient());

                // Zero height with weight 1 makes the web view take all space left in the vertical
                // layout.
                nonVideoLayout.addView(webView,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            }

            // Both web view types load the watch URL from the app's secondary API settings
            // together with the given video url.
            if (webView instanceof VideoWebview) {
                ((VideoWebview) webView).loadVideo(AppState.getInstance().data.secondaryApi.watchUrl, url);
            } else if (webView instanceof LegacyVideoWebview) {
                ((LegacyVideoWebview) webView).loadVideo(AppState.getInstance().data.secondaryApi.watchUrl, url);
            }
            // The sheet is expanded so the video is in view at once.
            bottomSheet.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses playVideo: it restores the player and queue, removes and destroys the web view, and
     * collapses the sheet; the sheet stays visible only if a service is still connected.
     */
    public void hideVideo() {
        try {
            playerContainer.setVisibility(View.VISIBLE);
            playQueue.setVisibility(View.VISIBLE);
            nonVideoLayout.setVisibility(View.GONE);
            nonVideoLayout.removeView(webView);
            // Clears any video the fullscreen helper moved into videoLayout.
            videoLayout.removeAllViews();
            webView.destroy();
            webView = null;
            if (playerService != null) {
                bottomSheet.setVisibility(View.VISIBLE);
            } else {
                bottomSheet.setVisibility(View.GONE);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showBottomSheet() {
        bottomSheet.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setContentView because it looks up every view; it also registers for download
     * updates and asks DownloadManager to publish its jobs, so the list fills through the listener
     * callbacks.
     */
    private void bindViews() {
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = findViewById(R.id.videoLayout);
        videoHeader = findViewById(R.id.videoHeader);

        bottomSheet = findViewById(R.id.bottom_sheet);
        // The bottom-sheet behavior is read from the sheet view's layout params, so the sheet must
        // sit in a layout that supports it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // No-op listener so the sheet consumes its own clicks
        bottomSheet.setOnClickListener((v) -> {
        });
        smallPart = findViewById(R.id.small_part);
        controls = findViewById(R.id.controls);
        controls2 = findViewById(R.id.controls2);
        playbackControls = findViewById(R.id.playback_controls);
        progressBarLayout = findViewById(R.id.progress_bar);
        downButton = findViewById(R.id.down);
        metadataLayout = findViewById(R.id.metadata);
        // Tapping the metadata toggles between expanded and collapsed, and sets the down arrow at
        // once rather than waiting for the state callback.
        metadataLayout.setOnClickListener((view) -> {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                downButton.setVisibility(View.GONE);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                downButton.setVisibility(View.VISIBLE);
            }
        });
        smallPart.setOnClickListener((view) -> {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            @Override
            public void onStateChanged(View view, int i) {
                // The collapsed mini-controls (controls2) hide as soon as the sheet moves or opens
                // and come back only when it is collapsed; any other state leaves both views
                // unchanged.
                if (i == BottomSheetBehavior.STATE_DRAGGING || i == BottomSheetBehavior.STATE_SETTLING
                        || i == BottomSheetBehavior.STATE_EXPANDED) {
                    controls2.setVisibility(View.GONE);
                    downButton.setVisibility(View.VISIBLE);
                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    controls2.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the video header closes the video and returns to the player view.
        videoHeader.setOnClickListener((v) -> {
            hideVideo();
        });

        playQueue = findViewById(R.id.play_queue);
        playerContainer = findViewById(R.id.layout_player_container);
        image = findViewById(R.id.image);
        bgImage = findViewById(R.id.bg_image);
        statusText = findViewById(R.id.status);
        closeButton = findViewById(R.id.control_close);

        downloadProgress = findViewById(R.id.line_download);
        downloadText = findViewById(R.id.txt_download_text);
        downloadProgressText = findViewById(R.id.txt_download_progress);
        downloadLayout = findViewById(R.id.layout_download);

        notificationLayout = findViewById(R.id.layoutNotification);
        notificationImage = findViewById(R.id.imgNotificaiton);
        notificationText = findViewById(R.id.txtNotification);
        rootLayout = findViewById(R.id.root);

        // Tapping an open notice cancels both pending steps and runs the hide at once, which then
        // schedules the next notice; both runnables exist only after a notice has been shown once.
        notificationLayout.setOnClickListener((view) -> {
            if (hideRunnable != null && hideNotificationRunnable != null) {
                hideHandler.removeCallbacks(hideRunnable);
                handler.removeCallbacks(hideNotificationRunnable);
                hideRunnable.run();
            }
        });
        downloadLayout.setOnClickListener((view) -> {
            PlayerEvents.notifyDownloadsClicked();
        });

        // Close sends the player's CLOSE action as a broadcast through a pending intent; a
        // cancelled intent is printed, not thrown.
        closeButton.setOnClickListener((view) -> {
            try {
                PendingIntent pi = PendingIntent.getBroadcast(this, 123789,
                        new Intent("com.dalmetra.com.player.BackgroundPlayer.CLOSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                pi.send();
            } catch (PendingIntent.CanceledException ex) {
                ex.printStackTrace();
            }
        });

        downloadList = findViewById(R.id.download_list);
        downloadList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider follows the list's own layout manager orientation, vertical here.
        DividerItemDecoration divider = new DividerItemDecoration(downloadList.getContext(),
                ((LinearLayoutManager) downloadList.getLayoutManager()).getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view));
        downloadList.addItemDecoration(divider);
        downloadAdapter = new DownloadAdapter(this);
        downloadList.setAdapter(downloadAdapter);

        // The listener must be set before publishJobs so the published jobs reach this activity.
        DownloadManager.setListener(this);
        DownloadManager.publishJobs();

        menuList = findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        divider = new DividerItemDecoration(menuList.getContext(),
                ((LinearLayoutManager) menuList.getLayoutManager()).getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view));
        menuList.addItemDecoration(divider);
        menuAdapter = new MenuAdapter(this);
        menuList.setAdapter(menuAdapter);

        bindSongInfo();
        bindSeekBar();
        bindPlayerButtons();
    }

    /**
     * All six buttons share onClick, which tells them apart by view id.
     */
    private void bindPlayerButtons() {
        repeatButton = findViewById(R.id.control_repeat);
        backwardButton = findViewById(R.id.control_backward);
        playPauseButton = findViewById(R.id.control_play_pause);
        playPauseButton2 = findViewById(R.id.control_play_pause2);
        forwardButton = findViewById(R.id.control_forward);
        shuffleButton = findViewById(R.id.control_shuffle);
        controlProgressBar = findViewById(R.id.control_progress_bar);
        controlProgressBar2 = findViewById(R.id.control_progress_bar2);

        // Both play/pause buttons map to the same action in onClick.
        repeatButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        playPauseButton2.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
    }

    private void bindSongInfo() {
        songName = findViewById(R.id.song_name);
        artistName = findViewById(R.id.artist_name);
    }

    /**
     * Runs on every connection; clearing scroll listeners first keeps them from piling up across
     * reconnects, and the new touch helper replaces the previous one.
     */
    private void setupPlayQueue() {
        playQueue.setLayoutManager(new LinearLayoutManager(this));
        playQueue.setClickable(true);
        playQueue.setLongClickable(true);

        playQueue.clearOnScrollListeners();
        playQueue.addOnScrollListener(createScrollListener());
        playQueueTouchHelper = new ItemTouchHelper(createPlayQueueListener());
        playQueueTouchHelper.attachToRecyclerView(playQueue);
    }

    /**
     * Reaching the end of the list asks the queue for more items; once the queue is complete or
     * the service is gone, the listener removes itself, and the next connection adds it back.
     */
    private ScrollListener createScrollListener() {
        return new ScrollListener() {
            @Override
            public void onScrolledToEnd(RecyclerView v) {
                if (playerService == null || playerService.getPlayQueue() == null
                        || playerService.getPlayQueue().isComplete()) {
                    if (playQueue != null)
                        playQueue.clearOnScrollListeners();
                } else {
                    playerService.getPlayQueue().fetch();
                }
            }
        };
    }

    private void bindSeekBar() {
        currentTime = findViewById(R.id.current_time);
        seekBar = findViewById(R.id.seek_bar);
        endTime = findViewById(R.id.end_time);
        seekDisplay = findViewById(R.id.seek_display);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Views are bound before the service, because the connection callback uses playQueue and
     * bottomSheet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        bindPlayerService();

        PlayerEvents.register(this);
    }

    /**
     * Pending notice steps are cancelled so they cannot touch views after destroy, and the service
     * is unbound before the event listener is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideNotificationRunnable);
        hideHandler.removeCallbacks(hideRunnable);
        DownloadManager.clearListener(this);
        unbindPlayerService();
        PlayerEvents.unregister(this);
    }

    /**
     * Shows one finished-download notice at a time: it stays 3000 ms, slides out over 250 ms, and
     * 600 ms after the hide starts currentDownload is cleared and the next task is taken. For
     * example, two tasks finishing together show at 0 ms and at about 3600 ms.
     */
    private void showDownloadNotification() {
        if (currentDownload != null) { // a notification is already showing
            return;
        }
        if (downloadQueue.size() > 0) {
            currentDownload = downloadQueue.remove(0);

            // The label is MP3 for an audio stream and MP4 for any other request type.
            String type = "MP4";
            if (currentDownload.request.getType() == MediaType.AUDIO_STREAM) {
                type = "MP3";
            }

            notificationText.setText(String.format(Locale.getDefault(), getString(R.string.downloaded),
                    type, currentDownload.request.getTitle()));
            Transition transition = new Slide(Gravity.END);
            transition.setDuration(250L);
            transition.addTarget(notificationLayout);
            TransitionManager.beginDelayedTransition(rootLayout, transition);
            notificationLayout.setVisibility(View.VISIBLE);

            hideNotificationRunnable = () -> {
                currentDownload = null;
                showDownloadNotification();
            };

            hideRunnable = () -> {
                Transition hideTransition = new Slide(Gravity.END);
                hideTransition.setDuration(250L);
                hideTransition.addTarget(notificationLayout);
                TransitionManager.beginDelayedTransition(rootLayout, hideTransition);
                notificationLayout.setVisibility(View.GONE);
                handler.postDelayed(hideNotificationRunnable, 600);
            };

            hideHandler.postDelayed(hideRunnable, 3000);
        } else {
            // An empty queue means nothing is left to announce, so the notice area is hidden.
            notificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Seek bar values are milliseconds; integer division gives whole seconds, so a drag to 75500
     * shows the time for 75 s. Only user drags are handled here, because onProgressUpdate writes
     * the text for playback progress itself.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            String seek = TimeFormatter.format((progress / 1000));
            currentTime.setText(seek);
            seekDisplay.setText(seek);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
        seekDisplay.setVisibility(View.VISIBLE);
    }

    /**
     * The seek is sent only when the finger lifts, so dragging does not issue a seek per step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playerService != null) {
            playerService.seekTo(seekBar.getProgress());
        }

        seekDisplay.setVisibility(View.GONE);
        trackingTouch = false;
    }

    /**
     * A player started while unbound triggers a fresh bind, which shows the sheet again once
     * connected.
     */
    @Override
    public void onPlayerStarted() {
        if (!bound) {
            bindPlayerService();
        }
    }

    @Override
    public void onPlayerClosed() {
        unbindPlayerService();
    }

    /**
     * Clicks do nothing while no service is connected.
     */
    @Override
    public void onClick(View view) {
        if (playerService == null) return;

        if (view.getId() == repeatButton.getId()) {
            playerService.toggleRepeat();
        } else if (view.getId() == backwardButton.getId()) {
            playerService.playPrevious();
        } else if (view.getId() == playPauseButton.getId() || view.getId() == playPauseButton2.getId()) {
            playerService.playPause();
        } else if (view.getId() == forwardButton.getId()) {
            playerService.playNext();
        } else if (view.getId() == shuffleButton.getId()) {
            playerService.toggleShuffle();
        }
    }

    /**
     * Each call builds a new connection object, and its bindService result becomes the bound flag.
     */
    protected void bindPlayerService() {
        serviceConnection = createServiceConnection();
        boolean bound = bindService(getServiceIntent(), serviceConnection,
                Context.BIND_AUTO_CREATE);
        if (!bound) {
            unbindService(serviceConnection);
        }
        this.bound = bound;
    }

    // repeat: 0 = off, 1 = repeat one, 2 = repeat all
    private void updateRepeatShuffle(int repeat, boolean shuffle) {
        switch (repeat) {
            case 0:
                repeatButton.setImageResource(R.drawable.exo_controls_repeat_off);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.exo_controls_repeat_all);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.exo_controls_repeat_one);
                break;
        }
        // 255 is full opacity for setImageAlpha, so shuffle-on shows the icon fully and
        // shuffle-off shows it dimmed.
        int shuffleAlpha = shuffle ? 255 : 77;
        shuffleButton.setImageAlpha(shuffleAlpha);
    }

    // 124 = playing, 126 = paused, 128 = completed; any other state shows the loading indicator
    private void updatePlayPauseIcon(int currentState) {
        // Audio starting to play closes any open video.
        switch (currentState) {
            case 124:
                if (webView != null) {
                    hideVideo();
                }
                playPauseButton.setImageResource(R.drawable.ic_pause_white);
                playPauseButton2.setImageResource(R.drawable.ic_pause_white);
                break;
            case 128:
                playPauseButton.setImageResource(R.drawable.ic_replay_white);
                playPauseButton2.setImageResource(R.drawable.ic_replay_white);
                break;
            case 126:
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_white);
                playPauseButton2.setImageResource(R.drawable.ic_play_arrow_white);
                break;
        }

        // Only the three known states enable the buttons; every other state swaps them for the
        // spinners and makes them unclickable, while INVISIBLE keeps their space in the layout.
        if (currentState == 124 || currentState == 126 || currentState == 128) {
            playPauseButton.setClickable(true);
            playPauseButton2.setClickable(true);
            playPauseButton.setVisibility(View.VISIBLE);
            playPauseButton2.setVisibility(View.VISIBLE);
            controlProgressBar.setVisibility(View.GONE);
            controlProgressBar2.setVisibility(View.GONE);
        } else {
            playPauseButton.setClickable(false);
            playPauseButton2.setClickable(false);
            playPauseButton.setVisibility(View.INVISIBLE);
            playPauseButton2.setVisibility(View.INVISIBLE);
            controlProgressBar.setVisibility(View.VISIBLE);
            controlProgressBar2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recreateOnResume) {
            recreate();
            recreateOnResume = false;
        }
    }

    /**
     * The item's index is looked up at click time, since the queue may change while the menu is
     * open; an item no longer present is ignored.
     */
    private void showQueueItemMenu(PlayQueueItem playQueueItem, View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);

        popupMenu.getMenu().add(47, 0, 0, getString(R.string.remove))
                .setOnMenuItemClickListener((menuItem) -> {
                    if (playerService == null) return false;
                    int index = playerService.getPlayQueue().indexOf(playQueueItem);
                    if (index != -1) {
                        playerService.getPlayQueue().remove(index);
                    }
                    return true;
                });
        popupMenu.show();
    }

    /**
     * A swipe removes the swiped item and a drag moves an item, both applied to the service's
     * queue by position.
     */
    private PlayQueueListener createPlayQueueListener() {
        return new PlayQueueListener() {
            @Override
            public void onItemSwiped(int position) {
                if (position != -1) {
                    playerService.getPlayQueue().remove(position);
                }
            }

            @Override
            public void onItemMoved(int sPos, int dPos) {
                if (playerService != null) {
                    playerService.getPlayQueue().move(sPos, dPos);
                }
            }
        };
    }

    /**
     * Long-press opens the item menu only while the item is still in the queue; a tap asks the
     * service to play the item; a drag-handle event starts a drag in the touch helper.
     */
    private PlayQueueItemBinder.PlayQueueAdapterListener createPlayQueueAdapterListener() {
        return new PlayQueueItemBinder.PlayQueueAdapterListener() {
            @Override
            public void onItemHeld(PlayQueueItem playQueueItem, View view) {
                if (playerService == null) return;

                if (playerService.getPlayQueue().indexOf(playQueueItem) != -1) {
                    showQueueItemMenu(playQueueItem, view);
                }
            }

            @Override
            public void onItemSelected(PlayQueueItem item, View view) {
                if (playerService != null) {
                    playerService.selectQueueItem(item);
                }
            }

            @Override
            public void onStartDrag(PlayQueueEvent event) {
                if (playQueueTouchHelper != null) {
                    playQueueTouchHelper.startDrag(event);
                }
            }
        };
    }

    /**
     * The download callbacks post their work to the UI thread because they update the list and the
     * progress views.
     */
    @Override
    public void onStarted(DownloadTask task) {
        runOnUiThread(() -> {
            downloadAdapter.addItem(task);
            updateDownloadProgress();
        });
    }

    @Override
    public void onUpdate(DownloadTask task) {
        runOnUiThread(() -> {
            downloadAdapter.updateItem(task);
            updateDownloadProgress();
        });
    }

    @Override
    public void onRemoved(DownloadTask task) {
        runOnUiThread(() -> {
            downloadAdapter.removeItem(task);
            updateDownloadProgress();
        });
    }

    /**
     * A finished task is queued for a notice and bumps the "downloads" counter in the activity's
     * private preferences, for example from 4 to 5.
     */
    @Override
    public void onFinished(DownloadTask task) {
        runOnUiThread(() -> {
            downloadAdapter.updateItem(task);
            updateDownloadProgress();

            // status 7 marks a finished download
            if (task.status == 7) {
                downloadQueue.add(task);
                showDownloadNotification();
                SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("downloads", sp.getInt("downloads", 0) + 1);
                editor.apply();
            }
        });
    }

    /**
     * Replaces the whole list, then recomputes the summary bar from the new items.
     */
    @Override
    public void onListChanged(ArrayList<DownloadTask> downloads) {
        downloadAdapter.setItems(downloads);
        updateDownloadProgress();
    }

    /**
     * Averages progress over active downloads: tasks at 40 and 70 give 110 / 2 = 55, shown as
     * "%55". With no active tasks the float division gives NaN, which casts to 0, and the bar is
     * hidden anyway.
     */
    public void updateDownloadProgress() {
        ArrayList<DownloadTask> downloads = downloadAdapter.items;
        ArrayList<DownloadTask> active = new ArrayList<>();
        int totalProgress = 0;

        // statuses 0..6 are downloads still in progress
        for (DownloadTask task : downloads) {
            if (task.status >= 0 && task.status <= 6) {
                active.add(task);
                totalProgress += task.progress;
            }
        }
        int size = active.size();
        int progress = (int) (totalProgress / ((float) size));

        if (size == 0) downloadLayout.setVisibility(View.GONE);
        else {
            // One active task shows its type and title; several show only their count, with the
            // same averaged percentage.
            if (size == 1) {
                String type = "MP4";
                if (active.get(0).request.getType() == MediaType.AUDIO_STREAM) {
                    type = "MP3";
                }

                downloadText.setText(String.format(Locale.getDefault(), getString(R.string.downloading),
                        type, active.get(0).request.getTitle()));
                // A zero average shows no percentage text rather than "%0".
                if (progress > 0) {
                    downloadProgressText.setText(String.format(Locale.getDefault(), "%%%d", progress));
                } else {
                    downloadProgressText.setText("");
                }
                downloadProgress.setProgress(progress);
            } else {
                downloadText.setText(String.format(Locale.getDefault(), getString(R.string.cont), size));
                if (progress > 0) {
                    downloadProgressText.setText(String.format(Locale.getDefault(), "%%%d", progress));
                } else {
                    downloadProgressText.setText("");
                }
                downloadProgress.setProgress(progress);
            }

            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the thumbnail as a bitmap into both the foreground and background images, and sets the
     * title, artist and end-time view; a null request is ignored.
     */
    @Override
    public void onMetadataUpdate(MediaRequest request) {
        if (request == null) return;
        GlideUtils.with(this).asBitmap().load(request.getThumbnailUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                image.setImageDrawable(placeholder); // Glide takes the bitmap back
                bgImage.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                image.setImageBitmap(resource);
                bgImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }
        });
        songName.setText(request.getTitle());
        artistName.setText(request.getArtist());
        endTime.setVisibility(View.VISIBLE);
    }

    /**
     * playbackState scales the buffered bar: a 240000 ms track with 25 gives a secondary progress
     * of 60000. The max is the duration, so positions and the seek bar share one millisecond
     * scale.
     */
    @Override
    public void onProgressUpdate(int currentPosition, int totalDuration, int playbackState) {
        seekBar.setSecondaryProgress((int) (totalDuration * (playbackState / 100F)));
        seekBar.setMax(totalDuration);
        endTime.setText(TimeFormatter.format((totalDuration / 1000)));

        // While the user drags, the thumb and current time stay where the finger put them.
        if (!trackingTouch) {
            seekBar.setProgress(currentPosition);
            currentTime.setText(TimeFormatter.format((currentPosition / 1000)));
        }
    }

    /**
     * Runs on each playback change: it updates the icons, re-checks the queue adapter and redraws
     * repeat and shuffle.
     */
    @Override
    public void onPlaybackUpdate(int currentState, int repeatMode, boolean isShuffled, PlaybackParameters playbackParameters) {
        updatePlayPauseIcon(currentState);
        syncPlayQueueAdapter();
        updateRepeatShuffle(repeatMode, isShuffled);
    }

    /**
     * Shows the status of a media request on the UI thread. States 1 to 3 always append a
     * percentage, such as "... - %40"; state 0 adds one only when progress is above zero; the two
     * error states show text alone; state 4 hides the text; any other state leaves it as it was.
     */
    @Override
    public void onRequestStatusUpdate(MediaRequest request, int state, int progress) {
        if (request == null) return;
        runOnUiThread(() -> {
            // Artwork goes through ArtworkTarget here instead of the inline target used in
            // onMetadataUpdate.
            GlideUtils.with(this)
                    .asBitmap()
                    .load(request.getThumbnailUrl())
                    .into(new ArtworkTarget(this));
            songName.setText(request.getTitle());
            artistName.setText(request.getArtist());

            switch (state) {
                case 0:
                    String text = getString(R.string.state_wait);
                    if (progress > 0) {
                        text = String.format(Locale.getDefault(), "%s - %%%d", text, progress);
                    }
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    text = getString(R.string.state_queue);
                    text = String.format(Locale.getDefault(), "%s - %%%d", text, progress);
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    text = getString(R.string.state_preparing);
                    text = String.format(Locale.getDefault(), "%s - %%%d", text, progress);
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    text = getString(R.string.state_converting);
                    text = String.format(Locale.getDefault(), "%s - %%%d", text, progress);
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    text = getString(R.string.state_load_error);
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    text = getString(R.string.state_error);
                    statusText.setText(text);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    statusText.setVisibility(View.INVISIBLE);
                    break;
            }

        });
    }
}
