/*
 * Main screen of a media player: it swaps list, search, favourites and downloaded-media fragments
 * into one container, driven by a left navigation drawer, a toolbar search box with remote
 * suggestions, and callbacks from NavigationBus. Startup runs in onCreate: while the shared
 * AppState has no data it redirects to EntryActivity; otherwise it wires HTTP clients, billing
 * listeners, consent, push notifications and the drawer, then shows config-driven dialogs. Ads are
 * set up only after PurchaseManager reports its status through onStatusChanged, which also
 * releases popups held back until then. AppState.loadFailed selects a reduced mode offering only
 * local media. Rating prompts, popup flags and the ad rotation counter persist in this activity's
 * private SharedPreferences.
 */
package com.dalmetra.com.player;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalmetra.com.AppState;
import com.dalmetra.com.EntryActivity;
import com.dalmetra.com.PrivacyActivity;
import com.dalmetra.com.R;
import com.dalmetra.com.ads.AdLauncher;
import com.dalmetra.com.api.ApiClient;
import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.api.response.ResponseConfig;
import com.dalmetra.com.billing.PurchaseManager;
import com.dalmetra.com.dialogs.CommentDialog;
import com.dalmetra.com.dialogs.ConfirmDialog;
import com.dalmetra.com.dialogs.PurchaseDialog;
import com.dalmetra.com.dialogs.RatingDialog;
import com.dalmetra.com.download.DownloadManager;
import com.dalmetra.com.extractor.OkHttpDownloader;
import com.dalmetra.com.extractor.YoutubeClient;
import com.dalmetra.com.fragments.InfoItemsFragment;
import com.dalmetra.com.fragments.ListsFragment;
import com.dalmetra.com.navigation.NavigationBus;
import com.dalmetra.com.util.NativeAdLoader;
import com.dalmetra.com.util.GlideUtils;
import com.dalmetra.com.util.PermissionHelper;
import com.onesignal.OneSignal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

/**
 * Registers itself with NavigationBus and PurchaseManager in onCreate and unregisters in
 * onDestroy, so those callbacks only reach a live instance.
 */
public final class MainActivity
		extends BasePlayerActivity
		implements
		NavigationBus.Listener,
		PurchaseManager.StatusListener,
		PurchaseManager.PurchaseListener {
	Toolbar toolbar;
	DrawerLayout drawerLayout;
	RelativeLayout leftDrawer;
	LinearLayout rightDrawer;
	ActionBarDrawerToggle drawerToggle;
	FrameLayout fragmentContainer;
	/**
	 * Holds whichever rating-config request ran last, from startup or from the drawer's rate
	 * entry; onDestroy disposes it so a late response cannot open dialogs on a finished activity.
	 */
	protected Disposable ratingDisposable;

	private SimpleCursorAdapter suggestionAdapter;
	/**
	 * One shared empty cursor with the same two columns as the live suggestion cursors; it is
	 * swapped in whenever the query is too short, so the adapter never needs a null cursor.
	 */
	private final MatrixCursor emptySuggestions = new MatrixCursor(new String[]{"_id", "query"});
	/**
	 * Created only when the config has an interstitial id; its listener shows it as soon as it
	 * loads, and the load is started once in onStatusChanged.
	 */
	public InterstitialAd interstitialAd;
	/**
	 * Configured in onStatusChanged but never loaded there; maybeShowAd starts each load, and the
	 * listener shows it as soon as it arrives.
	 */
	public InterstitialAd popupAd;

	ConsentForm consentForm;

	/**
	 * Popups flagged waitForAds, collected by showStartupDialogs and shown or dropped by
	 * onStatusChanged, which clears the list in both branches.
	 */
	private ArrayList<ApiConfig.Configuration.Popup> pendingPopups = new ArrayList<>();

	/**
	 * These views are bound only when the config loaded; in loadFailed mode they stay null.
	 */
	public LinearLayout adContainer;
	public LinearLayout imgAdContainer;
	public ImageView imgAd;
	public TextView downloadsView;

	/**
	 * When the consent check passes, the publisher id from the config is sent for a consent-status
	 * update; every listener outcome, and the branch that skips the update, ends by connecting
	 * billing unless the user is already premium, so billing waits for consent. An exception
	 * thrown while starting the request is only logged and billing is not connected from here.
	 */
	private void handleConsent() {
		try {
			Log.d("MainActivity", "handleConsent:");
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			if (consentInformation.c()) {
				String[] publisherIds = {AppState.getInstance().data.ads.publisherId};
				ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
					@Override
					public void onConsentInfoUpdated(ConsentStatus consentStatus) {
						Log.d("MainActivity", "onConsentInfoUpdated: " + consentStatus.name());
						// An UNKNOWN status defers billing to the consent form's close or error
						// callbacks in showConsentForm.
						if (consentStatus == ConsentStatus.UNKNOWN)
							showConsentForm();
						else {
							if (!PurchaseManager.isPremium())
								PurchaseManager.connectBilling();
						}
					}

					@Override
					public void onFailedToUpdateConsentInfo(String s) {
						Log.d("MainActivity", "onFailedToUpdateConsentInfo: " + s);
						if (!PurchaseManager.isPremium())
							PurchaseManager.connectBilling();
					}
				});
			} else {
				if (!PurchaseManager.isPremium())
					PurchaseManager.connectBilling();
			}
		} catch (Exception e) {
			Log.d("MainActivity", "handleConsent: ", e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the consent form around the privacy-policy URL from the config and loads it; the
	 * listener shows the form once loading finishes, through the stored consentForm, so that field
	 * must be assigned before any callback fires.
	 */
	private void showConsentForm() {
		URL url = null;
		try {
			url = new URL(AppState.getInstance().data.configuration.privacyPolicyUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
		builder.withListener(new ConsentFormListener() {
			@Override
			public void a() {
				consentForm.b();
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean b) {
				if (!PurchaseManager.isPremium())
					PurchaseManager.connectBilling();

				// When the flag passed to onConsentFormClosed is true, the purchase dialog opens
				// right after billing is connected.
				if (b) {
					new PurchaseDialog(MainActivity.this)
							.show();
				}
			}

			@Override
			public void b() {

			}

			@Override
			public void onConsentFormError(String s) {
				if (!PurchaseManager.isPremium())
					PurchaseManager.connectBilling();
				Log.e("ConsentDialog@form", s);
			}
		});

		builder
				.d();
		builder
				.c();
		builder
				.b();

		consentForm = builder.build();
		consentForm.a();
	}

	/**
	 * Reached from drawer entry 98; unlike handleConsent it shows the form on any successful
	 * update regardless of the current status, so the user can revise an earlier choice.
	 */
	private void requestConsentInfo() {
		try {
			String[] publisherIds = {AppState.getInstance().data.ads.publisherId};
			ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					showConsentForm();
				}

				@Override
				public void onFailedToUpdateConsentInfo(String s) {
					Log.e("ConsentDialog@info", s);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Intent getServiceIntent() {
		return new Intent(this, BackgroundPlayer.class);
	}

	/**
	 * Closes the right drawer first, then the left, and only with both closed asks for
	 * confirmation; the dialog's positive action is finish.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(rightDrawer)) {
			drawerLayout.closeDrawer(rightDrawer);
			return;
		}

		if (drawerLayout.isDrawerOpen(leftDrawer)) {
			drawerLayout.closeDrawer(leftDrawer);
			return;
		}

		ConfirmDialog d = new ConfirmDialog(this, this::finish);
		d.setTitleText(getString(R.string.exit_title));
		d.setMessage(getString(R.string.exit_message));
		d.setPositiveText(getString(R.string.btn_yes));
		d.setNegativeText(getString(R.string.btn_no));
		d.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Data still null without a recorded failure means startup loading has not finished; the
		// activity hands over to EntryActivity after one second and returns before any view or
		// listener is set up.
		if (!AppState.getInstance().loadFailed &&
				AppState.getInstance().data == null) {
			new Handler().postDelayed(() -> {
				startActivity(new Intent(MainActivity.this, EntryActivity.class));
				finish();
			}, 1000);
			return;
		}

		com.dalmetra.com.network.HttpClientHolder.init((OkHttpClient.Builder) null);
		com.dalmetra.com.network.RequestExecutor.setClient(com.dalmetra.com.network.HttpClientHolder.get());
		YoutubeClient.init(new OkHttpDownloader(new OkHttpClient.Builder()));

		// FLAG_SECURE makes the window's content excluded from screenshots and shown blank on
		// non-secure displays.
		NavigationBus.setListener((NavigationBus.Listener) this);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE
		);

		// A failure here is only logged, so the activity keeps running without the billing status
		// and purchase callbacks.
		try {
			PurchaseManager.init(this);
			PurchaseManager.setStatusListener(this);
			PurchaseManager.addPurchaseListener(this);
		}
		catch (Exception e) {
			Log.d("MainActivity", "onCreate: purchase manager initialization error", e);
			e.printStackTrace();
		}

		// Consent and startup dialogs need the loaded config, so they are skipped in loadFailed
		// mode along with binding the ad views.
		if (!AppState.getInstance().loadFailed) {
			adContainer = (LinearLayout) findViewById(R.id.ad_container);
			imgAdContainer = (LinearLayout) findViewById(R.id.img_ad_container);
			imgAd = (ImageView) findViewById(R.id.img_ad);
			downloadsView = findViewById(R.id.downloads);
			downloadsView.setOnClickListener(v -> showDownloadedMusic());
			handleConsent();

			showStartupDialogs();
		}

		OneSignal.Builder builder = OneSignal.startInit(this);
		builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
		builder.a(true);
		// The value read from the notification result is parsed as a Uri and sent to EntryActivity
		// as intent data; any exception, including a missing field, is only logged.
		builder.a(result -> {
			String openURL;

			try {
				openURL = result.a.a.f;
				Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
				intent.setData(Uri.parse(openURL));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		});
		builder.a();

		String[] from = {"query"};
		int[] to = {android.R.id.text1};
		// The adapter starts with no cursor and maps the "query" column to text1; the flag
		// 0x00000002 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
		suggestionAdapter = new SimpleCursorAdapter(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				null,
				from,
				to,
				0x00000002
		);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);
		rightDrawer = (LinearLayout) findViewById(R.id.right_drawer);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);

		setSupportActionBar(toolbar);
		// A missing action bar throws here; the exception is caught and logged so the drawer setup
		// below still runs.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.exo_controls_fastforward);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				toolbar,
				R.string.app_name,
				R.string.app_name
		);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Drawer entries carry numeric ids that the click listener below switches on, not their
		// positions. With the config loaded there are always home (-1) and lists (0); type 1 adds
		// favourites, downloaded music, videos, all music, rate and share. In loadFailed mode only
		// the three local-media entries are added. Contact (4) and privacy (1) follow in every
		// case, and onStatusChanged later appends 99 and possibly 98.
		if (!AppState.getInstance().loadFailed) {
			ApiConfig.Configuration.DrawerItem homeItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.home));
			homeItem.setId(-1);
			menuAdapter.addItem(homeItem);
			ApiConfig.Configuration.DrawerItem listsItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.lists));
			listsItem.setId(0);
			menuAdapter.addItem(listsItem);
			if (AppState.getInstance().data.type == 1) {
				ApiConfig.Configuration.DrawerItem favouritesItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.favourites));
				favouritesItem.setId(151);
				menuAdapter.addItem(favouritesItem);
				ApiConfig.Configuration.DrawerItem musicsItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.musics));
				musicsItem.setId(2);
				menuAdapter.addItem(musicsItem);
				ApiConfig.Configuration.DrawerItem videosItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.videos));
				videosItem.setId(152);
				menuAdapter.addItem(videosItem);
				ApiConfig.Configuration.DrawerItem allMusicItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.musics_all));
				allMusicItem.setId(5);
				menuAdapter.addItem(allMusicItem);
				ApiConfig.Configuration.DrawerItem rateItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.t_rate));
				rateItem.setId(3);
				menuAdapter.addItem(rateItem);
				ApiConfig.Configuration.DrawerItem shareItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.share));
				shareItem.setId(153);
				menuAdapter.addItem(shareItem);
			}
		} else {
			ApiConfig.Configuration.DrawerItem musicsItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.musics));
			musicsItem.setId(2);
			menuAdapter.addItem(musicsItem);
			ApiConfig.Configuration.DrawerItem videosItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.videos));
			videosItem.setId(152);
			menuAdapter.addItem(videosItem);
			ApiConfig.Configuration.DrawerItem allMusicItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.musics_all));
			allMusicItem.setId(5);
			menuAdapter.addItem(allMusicItem);
		}

		ApiConfig.Configuration.DrawerItem contactItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.t_contact));
		contactItem.setId(4);
		menuAdapter.addItem(contactItem);
		ApiConfig.Configuration.DrawerItem privacyItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.privacy_policy));
		privacyItem.setId(1);
		menuAdapter.addItem(privacyItem);

		// Any exception thrown by an entry's action is caught and logged, so one failing entry
		// cannot crash the drawer.
		menuAdapter.setOnItemClickListener((item, position) -> {
			try {
				switch (item.id) {
					case 151:
						showFavourites();
						break;

					case 5:
						showAllMusic();
						break;

					case 152:
						showDownloadedVideos();
						break;

					case 2:
						showDownloadedMusic();
						break;

					case 0:
						showLists();
						break;

					case 153:
						try {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(
									Intent.EXTRA_TEXT,
									String.format(
											"%s https://play.google.com/store/apps/details?id=%s",
											getString(R.string.app_name),
											getPackageName()
									)
							);
							shareIntent.setType("text/plain");

							startActivity(Intent.createChooser(shareIntent, null));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						break;

					case 4:
						new CommentDialog(MainActivity.this).show();
						break;

					// Home opens the first configured home list; with an empty homeLists the click
					// does nothing.
					case -1:
						if (AppState.getInstance().data.configuration.homeLists.size() > 0)
							showItems(AppState.getInstance().data.configuration.homeLists.get(0).title, AppState.getInstance().data.configuration.homeLists.get(0).listId);
						break;

					case 1:
						startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
						break;

					case 99:
						new PurchaseDialog(this).show();
						break;

					case 98:
						requestConsentInfo();
						break;

					// The rate entry fetches the rating config on demand: when rating is enabled
					// it opens the rating dialog with the first message, otherwise it goes
					// straight to the store page of this app.
					case 3:
						SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
						ratingDisposable = ApiClient.adsService.getRatingConfig(getString(R.string.lang))
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe((response) -> {
									if (response.configuration.enabled) {
										RatingDialog rDialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
										rDialog.setTitleText(getString(R.string.title_rating));
										rDialog.setMessage(response.configuration.firstMessage);
										rDialog.show();
									} else
										openPlayStore(getPackageName());
								}, t -> {
									t.printStackTrace();
								});
						break;
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		});

		// Picks the first screen: downloaded music in loadFailed mode, else the first home list if
		// one exists, else the lists overview.
		if (AppState.getInstance().loadFailed)
			showDownloadedMusic();
		else if (AppState.getInstance().data.configuration.homeLists.size() > 0)
			showItems(AppState.getInstance().data.configuration.homeLists.get(0).title, AppState.getInstance().data.configuration.homeLists.get(0).listId);
		else showLists();
	}

	/**
	 * Toolbar items depend on mode: loadFailed removes search, downloads and lists; config type 0
	 * removes only search; any other type keeps search and wires its suggestions. Downloads opens
	 * the right drawer and lists shows the lists fragment.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		MenuItem downloadsItem = menu.findItem(R.id.action_download);
		MenuItem listsItem = menu.findItem(R.id.action_lists);
		downloadsItem
				.setOnMenuItemClickListener((item) -> {
					drawerLayout.openDrawer(rightDrawer);
					return true;
				});

		listsItem
				.setOnMenuItemClickListener((item) -> {
					showLists();
					return true;
				});

		if (AppState.getInstance().loadFailed) {
			menu.removeItem(searchItem.getItemId());
			menu.removeItem(downloadsItem.getItemId());
			menu.removeItem(listsItem.getItemId());
		} else {
			if (AppState.getInstance().data.type == 0) {
				menu.removeItem(searchItem.getItemId());
			} else {
				SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
				if (searchItem != null) {
					searchView = (SearchView) searchItem.getActionView();
					searchView.setMaxWidth(Integer.MAX_VALUE);
					searchView.setQueryHint(getString(R.string.search_hint));
				}

				if (searchView != null) {
					if (searchManager != null)
						searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

					searchView.setIconified(true);
					searchView.setSuggestionsAdapter(suggestionAdapter);

					// Picking a suggestion reads the "query" column at that row and submits it;
					// since onQueryTextSubmit returns false, the SearchView performs its default
					// search, which arrives as ACTION_SEARCH in onNewIntent.
					searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
						@Override
						public boolean onSuggestionClick(int i) {
							Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
							cursor.moveToPosition(i);
							String suggestion = cursor.getString(cursor.getColumnIndex("query"));
							searchView.setQuery(suggestion, true);

							return true;
						}

						@Override
						public boolean onSuggestionSelect(int i) {
							return true;
						}
					});

					searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextChange(String s) {
							// Each keystroke cancels the previous suggestion request so a slow
							// answer for an older prefix cannot replace newer suggestions.
							if (searchDisposable != null && !searchDisposable.isDisposed())
								searchDisposable.dispose();

							// Suggestions are fetched only from four characters on: "abc" swaps in
							// the empty cursor, "abcd" sends a request. Each result row gets its
							// list index as _id.
							if (s.length() > 3) {
								searchDisposable = ApiClient.searchSuggestions(s, getString(R.string.lang))
										.subscribe(search -> {
											MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "query"});
											for (int i = 0; i < search.size(); i++) {
												cursor.addRow(new Object[]{i, search.get(i)});
											}

											suggestionAdapter.swapCursor(cursor);
										}, ex -> ex.printStackTrace());
							} else {
								suggestionAdapter.swapCursor(emptySuggestions);
							}

							return false;
						}

						@Override
						public boolean onQueryTextSubmit(String s) {
							return false;
						}
					});
				}
			}
		}

		return true;
	}

	/**
	 * Disposes both pending requests and detaches from the static NavigationBus and
	 * PurchaseManager registrations made in onCreate, so neither keeps calling this activity after
	 * it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (ratingDisposable != null && !ratingDisposable.isDisposed())
			ratingDisposable.dispose();
		if (searchDisposable != null && !searchDisposable.isDisposed())
			searchDisposable.dispose();

		NavigationBus.clearListener();
		PurchaseManager.setStatusListener(null);
		PurchaseManager.removePurchaseListener(this);
	}

	/**
	 * A search submission runs the query, then empties and collapses the search box so the toolbar
	 * returns to its title.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			showQueryResults(query);
			searchView.setQuery("", false);
			searchView.setIconified(true);
		}

		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 1 matches the code passed to PermissionHelper.checkPermissions. Any single
	 * denied permission shows a toast; otherwise a download stored in AppState.client is started
	 * and the field cleared so it runs once. An empty grantResults array has no denied entry and
	 * so takes the granted path.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			boolean denied = false;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					denied = true;
					break;
				}
			}

			if (denied)
				Toast.makeText(this, getString(R.string.permissions), Toast.LENGTH_SHORT).show();
			else if (AppState.getInstance().client != null) {
				DownloadManager.startDownload(AppState.getInstance().client, this);
				AppState.getInstance().client = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so purchases completed while the activity was in
		// the background are handled here.
		PurchaseManager.processPendingPurchases();
	}

	/**
	 * Only a BackgroundPlayer.LocalBinder accepts listeners; any other binder is left untouched,
	 * and disconnect mirrors this check.
	 */
	@Override
	public void onPlayerConnected() {
		if (playerService != null) {
			if (playerService instanceof BackgroundPlayer.LocalBinder)
				((BackgroundPlayer.LocalBinder) playerService).addListener(this);

		}
	}

	@Override
	public void onPlayerDisconnected() {
		if (playerService != null) {
			if (playerService instanceof BackgroundPlayer.LocalBinder)
				((BackgroundPlayer.LocalBinder) playerService).removeListener(this);
		}
	}

	/**
	 * Shows, in order, the app redirect dialog, the update dialog, popups not waiting for ads, and
	 * possibly a rating prompt, so several dialogs can stack on one launch. Returns at once
	 * without config data.
	 */
	void showStartupDialogs() {
		if (AppState.getInstance().data == null)
			return;

		ApiConfig.Configuration.AppRedirect upgradeStatus = AppState.getInstance().data.configuration.appRedirect;
		if (upgradeStatus != null) {
			if (upgradeStatus.packageName != null && upgradeStatus.packageName.length() > 0) {
				// The redirect dialog appears only with a non-empty target package; hiding the
				// negative button also makes the dialog persistent, so the user cannot dismiss it
				// without acting.
				ConfirmDialog dialog = new ConfirmDialog(this, () -> {
					openPlayStore(upgradeStatus.packageName);
				});
				dialog.setTitleText(upgradeStatus.title);
				dialog.setMessage(upgradeStatus.message);
				dialog.setPersistent(!upgradeStatus.showNegative);
				dialog.setNegativeText(upgradeStatus.negativeText);
				dialog.setPositiveText(upgradeStatus.positiveText);
				dialog.setShowNegative(upgradeStatus.showNegative);
				dialog.show();
			}
		}

		// show the update message when a newer version than this one is available
		ApiConfig.Configuration.UpdateMessage versionInfo = AppState.getInstance().data.configuration.updateMessage;
		// Worked case: with latestVersionCode 104 the test 103 < 104 holds and the dialog opens;
		// with 103 or lower nothing is shown.
		if (103 < AppState.getInstance().data.configuration.latestVersionCode) {
			ConfirmDialog dialog = new ConfirmDialog(this, () -> {
				openPlayStore(getPackageName());
			});
			dialog.setTitleText(versionInfo.title);
			dialog.setMessage(versionInfo.message);
			dialog.setPersistent(!versionInfo.showNegative);
			dialog.setNegativeText(versionInfo.negativeText);
			dialog.setPositiveText(versionInfo.positiveText);
			dialog.setShowNegative(versionInfo.showNegative);
			dialog.show();
		}

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		for (ApiConfig.Configuration.Popup item : AppState.getInstance().data.configuration.popups) {
			if (item.waitForAds) {
				pendingPopups.add(item);
				continue;
			}

			maybeShowPopup(prefs, item);
		}

		// Both values are read once here and captured by the lambda below; rating -1 means no
		// rating has been stored yet.
		int downloads = prefs.getInt("downloads", 0);
		int rating = prefs.getInt("rating", -1);

		ratingDisposable = ApiClient.adsService.getRatingConfig(getString(R.string.lang))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((response) -> {
					if (!response.configuration.enabled)
						return;

					// The download threshold depends on the last stored rating: never rated needs
					// more than 5, rating 0 more than 20, 1 more than 15, 2 more than 10, 3 more
					// than 5. Ratings 4 and 5 have no case, so those users are never prompted
					// again.
					if (rating == -1) {
						if (downloads > 5) {
							RatingDialog dialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
							dialog.setTitleText(getString(R.string.title_rating));
							dialog.setMessage(response.configuration.firstMessage);
							dialog.show();
						}
					} else {
						switch (rating) {
							case 0:
								if (downloads > 20) {
									RatingDialog dialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
									dialog.setTitleText(getString(R.string.title_rating));
									dialog.setMessage(response.configuration.repeatMessage);
									dialog.show();
								}

								break;

							case 1:
								if (downloads > 15) {
									RatingDialog dialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
									dialog.setTitleText(getString(R.string.title_rating));
									dialog.setMessage(response.configuration.repeatMessage);
									dialog.show();
								}

								break;

							case 2:
								if (downloads > 10) {
									RatingDialog dialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
									dialog.setTitleText(getString(R.string.title_rating));
									dialog.setMessage(response.configuration.repeatMessage);
									dialog.show();
								}

								break;

							case 3:
								if (downloads > 5) {
									RatingDialog dialog = new RatingDialog(this, choice -> handleRatingChoice(choice, response, prefs));
									dialog.setTitleText(getString(R.string.title_rating));
									dialog.setMessage(response.configuration.repeatMessage);
									dialog.show();
								}

								break;
						}
					}
				}, t -> {
					t.printStackTrace();
				});

	}

	/**
	 * Tries the market: URI first; when no app handles it, ActivityNotFoundException falls back to
	 * the same page on the web store URL.
	 */
	private void openPlayStore(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
		);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	SearchView searchView = null;
	private Disposable searchDisposable;

	/**
	 * Every navigation method below replaces the single fragment in fragmentContainer and sets the
	 * title; this one and showQueryResults also clear search focus and cancel a pending suggestion
	 * request.
	 */
	public void showItems(String title, String listId) {
		if (searchView != null)
			searchView.clearFocus();

		if (searchDisposable != null && !searchDisposable.isDisposed())
			searchDisposable.dispose();

		drawerLayout.closeDrawer(leftDrawer);
		setTitle(title);

		InfoItemsFragment fragment = new InfoItemsFragment(listId, title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void showQueryResults(String query) {
		if (searchView != null)
			searchView.clearFocus();

		if (searchDisposable != null && !searchDisposable.isDisposed())
			searchDisposable.dispose();

		drawerLayout.closeDrawer(leftDrawer);
		setTitle(query);

		InfoItemsFragment fragment = new InfoItemsFragment(query);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	/**
	 * The three local-media views open only when PermissionHelper.checkPermissions(this, 1)
	 * returns true; otherwise nothing changes here, and the grant handled in
	 * onRequestPermissionsResult does not reopen the view.
	 */
	public void showAllMusic() {
		if (PermissionHelper.checkPermissions(this, 1)) {
			drawerLayout.closeDrawer(leftDrawer);
			drawerLayout.closeDrawer(rightDrawer);
			setTitle(getString(R.string.musics_all));

			InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.SourceFilter.ALL);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(fragmentContainer.getId(), fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		}
	}

	public void showDownloadedMusic() {
		if (PermissionHelper.checkPermissions(this, 1)) {
			drawerLayout.closeDrawer(leftDrawer);
			drawerLayout.closeDrawer(rightDrawer);
			setTitle(getString(R.string.musics));

			InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.SourceFilter.DOWNLOADED);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(fragmentContainer.getId(), fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		}
	}

	public void showDownloadedVideos() {
		if (PermissionHelper.checkPermissions(this, 1)) {
			drawerLayout.closeDrawer(leftDrawer);
			drawerLayout.closeDrawer(rightDrawer);
			setTitle(getString(R.string.videos));

			InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.SourceFilter.DOWNLOADED_VIDEOS);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(fragmentContainer.getId(), fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		}
	}

	/**
	 * Favourites needs no permission check, unlike the local-media views.
	 */
	public void showFavourites() {
		drawerLayout.closeDrawer(leftDrawer);
		drawerLayout.closeDrawer(rightDrawer);
		setTitle(getString(R.string.favourites));

		InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.SourceFilter.FAVOURITES);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void showLists() {
		drawerLayout.closeDrawer(leftDrawer);
		setTitle(R.string.lists);

		ListsFragment fragment = new ListsFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	/**
	 * Prefers one named browser package; if it is not installed the package is cleared and the
	 * system picks any handler. The second startActivity is outside the try, so a device with no
	 * handler at all throws.
	 */
	private void openChrome(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.android.chrome");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			intent.setPackage(null);
			startActivity(intent);
		}
	}

	private void openYouTube(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.google.android.youtube");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			intent.setPackage(null);
			startActivity(intent);
		}
	}

	/**
	 * Does nothing unless PurchaseManager is enabled. The stored counter rotates: only a count of
	 * 0 shows an ad, and after incrementing, reaching showLimit resets it to 0. With showLimit 3
	 * the counts go 0 (ad), 1, 2, then back to 0, so every third call shows one; a showLimit of 1
	 * or less shows an ad on every call.
	 */
	public void maybeShowAd() {
		if (!PurchaseManager.getInstance().isEnabled())
			return;

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		long showedAdCount = prefs.getLong("showed_ad_count", 0);

		SharedPreferences.Editor editor = prefs.edit();
		if (showedAdCount == 0) {
			// adConfig.type 1 starts the ad activity and 2 opens in the browser; any other type
			// falls back to the ads settings, where type "url" opens a non-blank URL and anything
			// else loads the popup interstitial when a popup id is set.
			if (AppState.getInstance().data.adConfig.type == 1) {
				AdLauncher.startAdActivity(MainActivity.this);
			} else if (AppState.getInstance().data.adConfig.type == 2) {
				AdLauncher.openInChrome(MainActivity.this);
			} else {
				if (AppState.getInstance().data.ads.type != null && AppState.getInstance().data.ads.type.equals("url")) {
					if (AppState.getInstance().data.ads.url != null && AppState.getInstance().data.ads.url.trim().length() > 0)
						openChrome(AppState.getInstance().data.ads.url);
				} else {
					if (AppState.getInstance().data.ads.popupId != null && AppState.getInstance().data.ads.popupId.length() > 0)
						popupAd.loadAd(new AdRequest.Builder().build());
				}
			}
		}

		showedAdCount++;
		if (showedAdCount >= AppState.getInstance().data.ads.showLimit)
			editor.putLong("showed_ad_count", 0);
		else
			editor.putLong("showed_ad_count", showedAdCount);

		editor.apply();
	}

	/**
	 * The positive button acts on item.action: "app" opens a store page, "url" the browser,
	 * "yt_channel" the video app, "purchase" the purchase dialog; any other action closes the
	 * dialog with no effect.
	 */
	private void showPromoDialog(ApiConfig.Configuration.Popup item) {
		ConfirmDialog dialog = new ConfirmDialog(this, () -> {
			if (item.action.equals("app")) {
				openPlayStore(item.target);
			} else if (item.action.equals("url")) {
				openChrome(item.target);
			} else if (item.action.equals("yt_channel")) {
				openYouTube(item.target);
			} else if (item.action.equals("purchase")) {
				new PurchaseDialog(this).show();
			}
		});

		dialog.setTitleText(item.title);
		dialog.setMessage(item.message);
		dialog.setPersistent(!item.showNegative);
		dialog.setNegativeText(item.negativeText);
		dialog.setPositiveText(item.positiveText);
		dialog.setShowNegative(item.showNegative);

		dialog.show();
	}

	@Override
	public void onQuerySelected(String query) {
		showQueryResults(query);
	}

	@Override
	public void onItemSelected(String title, String listId) {
		showItems(title, listId);
	}

	@Override
	public void onRightDrawerToggle() {
		drawerLayout.openDrawer(rightDrawer);
	}

	/**
	 * Stores the star choice and resets the download count to 0, which restarts the thresholds in
	 * showStartupDialogs. One to three stars offer the comment dialog; four or five show a
	 * persistent dialog with only the rate button, leading to the store page.
	 */
	private void handleRatingChoice(int choice, ResponseConfig response, SharedPreferences prefs){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("rating", choice);
		editor.putInt("downloads", 0);
		editor.apply();

		switch (choice) {
			case 1:
				ConfirmDialog dialog = new ConfirmDialog(this, () -> {
					CommentDialog cd = new CommentDialog(this);
					cd.show();
				});
				dialog.setTitleText(getString(R.string.title_rating));
				dialog.setMessage(response.configuration.oneStarMessage);
				dialog.show();
				break;

			case 2:
				ConfirmDialog dialog2 = new ConfirmDialog(this, () -> {
					CommentDialog cd = new CommentDialog(this);
					cd.show();
				});
				dialog2.setTitleText(getString(R.string.title_rating));
				dialog2.setMessage(response.configuration.twoStarMessage);
				dialog2.show();
				break;

			case 3:
				ConfirmDialog dialog3 = new ConfirmDialog(this, () -> {
					CommentDialog cd = new CommentDialog(this);
					cd.show();
				});
				dialog3.setTitleText(getString(R.string.title_rating));
				dialog3.setMessage(response.configuration.threeStarMessage);
				dialog3.show();
				break;

			case 4:
				ConfirmDialog dialog4 = new ConfirmDialog(this, () -> {
					openPlayStore(getPackageName());
				});

				dialog4.setPersistent(true);
				dialog4.setTitleText(getString(R.string.title_rating));
				dialog4.setShowNegative(false);
				dialog4.setPositiveText(getString(R.string.btn_rate));
				dialog4.setMessage(response.configuration.fourStarMessage);
				dialog4.show();
				break;

			case 5:
				ConfirmDialog dialog5 = new ConfirmDialog(this, () -> {
					openPlayStore(getPackageName());
				});

				dialog5.setPersistent(true);
				dialog5.setTitleText(getString(R.string.title_rating));
				dialog5.setShowNegative(false);
				dialog5.setPositiveText(getString(R.string.btn_rate));
				dialog5.setMessage(response.configuration.fiveStarMessage);
				dialog5.show();
				break;
		}
	}

	/**
	 * A popup naming a package that AppState.isPackageEnabled reports is skipped entirely.
	 */
	private void maybeShowPopup(SharedPreferences prefs, ApiConfig.Configuration.Popup item){
		if(item.packageName != null && item.packageName.trim().length() > 0 &&
				AppState.isPackageEnabled(item.packageName, getPackageManager()))
			return;

		// A "single" popup whose flag popup-<id> is already true is skipped; any other frequency
		// shows on every launch. The flag is written before the version rule is checked, so a
		// single popup that fails its rule is still marked.
		if(!(prefs.getBoolean(String.format(Locale.getDefault(), "popup-%d", item.id), false) &&
				item.frequency.equals("single"))) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(String.format(Locale.getDefault(), "popup-%d", item.id), true);
			editor.apply();

			// Version rules compare against 103: "all" always shows, "ge" shows when the rule's
			// versionCode is 103 or lower, "le" when it is 103 or higher. With versionCode 100,
			// "ge" shows and "le" does not; an unknown operator shows nothing.
			if(item.versionRule.operator.equals("all")){
				showPromoDialog(item);
			}

			else if(item.versionRule.operator.equals("ge") &&
					103 >= item.versionRule.versionCode) {
				showPromoDialog(item);
			}

			else if(item.versionRule.operator.equals("le") &&
					item.versionRule.versionCode >= 103){
				showPromoDialog(item);
			}
		}
	}

	/**
	 * PurchaseManager's initialized flag becomes the enabled flag that maybeShowAd checks. When
	 * true, deferred popups are processed, the purchase entry and possibly the ad options entry
	 * are added, and each ad unit with a non-empty id is set up; when false only the alternate
	 * purchase entry is added. Both branches add id 99, which opens PurchaseDialog.
	 */
	@Override
	public void onStatusChanged(boolean initialized) {
		try {
			PurchaseManager.getInstance().setEnabled(initialized);
			Log.d("MainActivity", "onInitialized: initialized mobile ads");

			if (initialized) {
				if (pendingPopups != null && pendingPopups.size() > 0) {
					SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
					for (ApiConfig.Configuration.Popup item : pendingPopups) {
						maybeShowPopup(prefs, item);
					}
				}

				// configure menu items
				ApiConfig.Configuration.DrawerItem buyItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.p_buy));
				buyItem.setId(99);
				menuAdapter.addItem(buyItem);

				if (ConsentInformation.getInstance(this).c()) {
					if (!AppState.getInstance().loadFailed) {
						ApiConfig.Configuration.DrawerItem adOptionsItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.ad_options));
						adOptionsItem.setId(98);
						menuAdapter.addItem(adOptionsItem);
					}
				}

				menuAdapter.d();

				if (AppState.getInstance().data != null) {
					if (AppState.getInstance().data.ads.appId != null && AppState.getInstance().data.ads.appId.length() > 0)
						MobileAds.initialize(this, AppState.getInstance().data.ads.appId);

					if (AppState.getInstance().data.ads.interstitialId != null && AppState.getInstance().data.ads.interstitialId.length() > 0) {
						interstitialAd = new InterstitialAd(this);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								interstitialAd.show();
							}
						});

						interstitialAd.setAdUnitId(AppState.getInstance().data.ads.interstitialId);
						interstitialAd.loadAd(new AdRequest.Builder().build());
					}

					if (AppState.getInstance().data.ads.nativeId != null && AppState.getInstance().data.ads.nativeId.length() > 0) {
						Log.d("MainActivity", "onInitialized: ad view section");
						new NativeAdLoader(this, AppState.getInstance().data.ads.nativeId, adContainer);
					}

					if (AppState.getInstance().data.ads.popupId != null && AppState.getInstance().data.ads.popupId.length() > 0) {
						popupAd = new InterstitialAd(this);
						popupAd.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								popupAd.show();
							}
						});

						popupAd.setAdUnitId(AppState.getInstance().data.ads.popupId);
					}

					// The image banner becomes visible only with a non-blank image URL; taps open
					// bannerUrl in the browser only when that URL is set.
					if (AppState.getInstance().data.ads.bannerImage != null && AppState.getInstance().data.ads.bannerImage.trim().length() > 0) {
						Log.d("MainActivity", "onInitialized: banner img section");
						if (AppState.getInstance().data.ads.bannerUrl != null) {
							imgAdContainer.setOnClickListener(v -> openChrome(AppState.getInstance().data.ads.bannerUrl));
						}

						imgAdContainer.setVisibility(View.VISIBLE);
						GlideUtils.with(this).load(AppState.getInstance().data.ads.bannerImage).into(imgAd);
					}
				}
			} else {
				ApiConfig.Configuration.DrawerItem lookItem = new ApiConfig.Configuration.DrawerItem(getString(R.string.p_look));
				lookItem.setId(99);
				menuAdapter.addItem(lookItem);
				menuAdapter.d();
			}

			// Cleared on both paths, so popups waiting for ads get at most one chance per status
			// callback.
			pendingPopups.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first SKU of the purchase is examined; monthly, one-time and weekly premium differ
	 * only in the toast. Each disables ads and recreates the activity after one second so onCreate
	 * runs again with the new status; other SKUs are ignored.
	 */
	@Override
	public void onPurchased(Purchase purchase) {
		if(purchase.getSkus().get(0).equalsIgnoreCase("monthly_premium")) {
			PurchaseManager.getInstance().setEnabled(false);
			Toast.makeText(this, getString(R.string.p_monthly_success), Toast.LENGTH_LONG).show();

			new Handler().postDelayed(() -> {
				startActivity(new Intent(MainActivity.this, MainActivity.class));
				finish();
			}, 1000);
		}

		else if(purchase.getSkus().get(0).equalsIgnoreCase("one_time_premium") ||
				purchase.getSkus().get(0).equalsIgnoreCase("weekly_premium")){
			PurchaseManager.getInstance().setEnabled(false);
			Toast.makeText(this, getString(R.string.p_one_time_success), Toast.LENGTH_LONG).show();

			new Handler().postDelayed(() -> {
				startActivity(new Intent(MainActivity.this, MainActivity.class));
				finish();
			}, 1000);
		}
	}
}
