/*
 * Wraps one Google Play Billing client for the whole app. init creates the shared instance, and
 * its constructor builds a client that sends purchase updates back to it. connectBilling opens the
 * connection, then checks owned in-app items and subscriptions and tells the status listener
 * whether ads should show. launchPurchaseFlow looks up a product and opens the Play purchase
 * screen. The resulting purchases arrive in onPurchasesUpdated, are acknowledged, and each
 * purchase listener is told once acknowledgement succeeds. Most static methods go through
 * getInstance, so init must run before them.
 */
package com.dalmetra.com.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseManager implements PurchasesUpdatedListener {
	/**
	 * Shared instance set by init and read by most static methods; it keeps the Context passed to
	 * init, hence the lint suppression.
	 */
	@SuppressLint("StaticFieldLeak")
	private static PurchaseManager instance;
	private boolean enabled = true;
	private StatusListener statusListener = null;
	/**
	 * Listeners told about a purchase only after its acknowledgement succeeds; duplicates are
	 * kept, so a listener added twice is called twice.
	 */
	private ArrayList<PurchaseListener> purchaseListeners = new ArrayList<>();
	private BillingClient billingClient;
	private Context context;

	public boolean premium = false;

	public PurchaseManager(Context context) {
		this.context = context;
		BillingClient.Builder builder = BillingClient.newBuilder(context);
		builder.setListener(this);
		// The billing library refuses to build a client unless pending purchases are enabled.
		builder.enablePendingPurchases();
		billingClient = builder.build();
	}

	/**
	 * Needs init first, since getBillingClient dereferences the instance; the work happens later
	 * in the asynchronous setup callback.
	 */
	public static void connectBilling() {
		if (getBillingClient() == null) {
			return;
		}
		getBillingClient().startConnection(new com.android.billingclient.api.BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (instance != null) {
					instance.setPremium(true);
				}
				Log.d("PurchaseManager","onBillingSetupFinished: ");
				if (isResultOk(result)) {
					Log.d("PurchaseManager","onBillingSetupFinished: result is OK");
					// Both queries are synchronous; a null result means the query failed and
					// counts the same as owning nothing.
					ArrayList<Purchase> purchases = queryInAppPurchases();
					boolean hasInApp = false;
					if (purchases != null) {
						for (Purchase purchase : purchases) {
							Log.d("PurchaseManager","onBillingSetupFinished: purchased:" + purchase.getSkus() + ":" + purchase.getPurchaseState());
						}
						if (purchases.size() > 0) {
							hasInApp = true;
						}
					}
					ArrayList<Purchase> subscriptions = querySubscriptions();
					boolean hasSubs = false;
					if (subscriptions != null) {
						for (Purchase purchase : subscriptions) {
							Log.d("PurchaseManager","onBillingSetupFinished: subscribed:" + purchase.getSkus() + ":" + purchase.getPurchaseState());
						}
						if (subscriptions.size() > 0) {
							hasSubs = true;
						}
					}
					Log.d("PurchaseManager","onBillingSetupFinished: returning");
					// Ads stay enabled only when neither list has entries, e.g. two empty or
					// failed queries give true, while one subscription gives false.
					if (!hasInApp && !hasSubs) {
						if (getInstance().statusListener != null) {
							getInstance().statusListener.onStatusChanged(true);
						}
					} else {
						if (getInstance().statusListener != null) {
							getInstance().statusListener.onStatusChanged(false);
						}
					}
				} else {
					// Billing setup failed: report as if nothing was purchased.
					if (getInstance().statusListener != null) {
						getInstance().statusListener.onStatusChanged(true);
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}

	/**
	 * Acknowledges every owned item in both categories that is not yet acknowledged; does nothing
	 * before init or while the client is not connected.
	 */
	public static void processPendingPurchases() {
		if (getInstance() == null) return;
		if (getBillingClient() == null) return;
		if (!getBillingClient().isReady()) return;
		// Acknowledge purchased items that are not acknowledged yet
		ArrayList<Purchase> purchases = queryInAppPurchases();
		if (purchases != null) {
			for (Purchase p : purchases) {
				if (!p.isAcknowledged()) {
					// State 1 is PURCHASED, so pending purchases are skipped until a later call
					// finds them completed.
					if (p.getPurchaseState() == 1) {
						getInstance().acknowledgePurchase(p);
					}
				}
			}
		}
		purchases = querySubscriptions();
		if (purchases != null) {
			for (Purchase p : purchases) {
				if (!p.isAcknowledged()) {
					if (p.getPurchaseState() == 1) {
						getInstance().acknowledgePurchase(p);
					}
				}
			}
		}
	}

	public static BillingClient getBillingClient() {
		// Throws if init has not run, because getInstance returns null.
		return getInstance().billingClient;
	}

	public static boolean isPremium() {
		if (instance == null) {
			// Reports not premium before init.
			return false;
		}
		return instance.premium;
	}

	/**
	 * @return null if there's a query problem
	 */
	public static ArrayList<Purchase> queryInAppPurchases() {
		Purchase.PurchasesResult result = getBillingClient().queryPurchases("inapp");
		if (isQueryOk(result)) {
			// An OK response with a null or empty list gives a new empty list, so null always
			// signals a failed query.
			if (result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
				return (ArrayList<Purchase>) result.getPurchasesList();
			} else {
				return new ArrayList<>();
			}
		}
		return null;
	}

	/**
	 * @return null if there's a query problem
	 */
	public static ArrayList<Purchase> querySubscriptions() {
		// Same as queryInAppPurchases but for the subscription category.
		Purchase.PurchasesResult result = getBillingClient().queryPurchases("subs");
		if (isQueryOk(result)) {
			if (result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
				return (ArrayList<Purchase>) result.getPurchasesList();
			} else {
				return new ArrayList<>();
			}
		}
		return null;
	}

	public static PurchaseManager getInstance() {
		return instance;
	}

	/**
	 * Calling again replaces the instance, dropping earlier listeners and the old client.
	 */
	public static void init(Context context) {
		instance = new PurchaseManager(context);
	}

	/**
	 * Only completed, unacknowledged purchases are acknowledged; already acknowledged ones do not
	 * reach the purchase listeners from here.
	 */
	private void handlePurchase(Purchase purchase) {
		if (!purchase.isAcknowledged()) {
			if (purchase.getPurchaseState() == 1) {
				getInstance().acknowledgePurchase(purchase);
			}
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Cancelled or failed purchase attempts arrive with a non-OK result and are ignored.
		if (isResultOk(result)) {
			if (purchases != null && purchases.size() > 0) {
				for (Purchase p : purchases) {
					handlePurchase(p);
				}
			}
		}
	}

	/**
	 * Asynchronous; listeners run in the library callback only when the acknowledgement returns
	 * OK, and nothing is retried on failure.
	 */
	private void acknowledgePurchase(final Purchase purchase) {
		AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
		builder.setPurchaseToken(purchase.getPurchaseToken());
		AcknowledgePurchaseParams param = builder.build();
		billingClient.acknowledgePurchase(param, result -> {
            if (!isResultOk(result)) return;
            // Iterates the shared instance's list, which is this object's list when this is the
            // instance.
            for (PurchaseListener listener : getInstance().purchaseListeners) {
                listener.onPurchased(purchase);
            }
        });
	}

	public interface PurchaseListener {
		void onPurchased(Purchase purchase);
	}

	public static void removePurchaseListener(PurchaseListener listener) {
		if (getInstance() == null) return;
		// Removes one matching entry; does nothing before init.
		getInstance().purchaseListeners.remove(listener);
	}

	public interface StatusListener {
		/**
		 * True means nothing is owned, so ads should be shown.
		 */
		void onStatusChanged(boolean adEnabled);
	}

	public PurchaseManager setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/**
	 * The product id picks the category: the two subscription ids are queried as subs, the
	 * one-time id as inapp, and any other id does nothing.
	 */
	public static void launchPurchaseFlow(final Activity activity, String operation) {
		switch (operation) {
			case "weekly_premium":
			case "monthly_premium":
				SkuDetailsParams.Builder a = SkuDetailsParams.newBuilder();
				// Only one id is requested, so the first returned detail is that product.
				a.setSkusList(Collections.singletonList(operation));
				a.setType("subs");
				SkuDetailsParams params = a.build();
				getBillingClient().querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (!isResultOk(result)) return;
                    // A failed lookup or a missing product ends silently without opening any
                    // screen.
                    if (skuDetailsList == null) return;
                    if (skuDetailsList.size() <= 0) return;
                    BillingFlowParams.Builder flow = BillingFlowParams.newBuilder();
                    flow.setSkuDetails(skuDetailsList.get(0));
                    BillingFlowParams param = flow.build();
                    // The purchase outcome is delivered later to onPurchasesUpdated, not to this
                    // lambda.
                    getBillingClient().launchBillingFlow(activity, param);
                });
				break;
			case "one_time_premium":
				SkuDetailsParams.Builder b = SkuDetailsParams.newBuilder();
				b.setSkusList(Collections.singletonList(operation));
				b.setType("inapp");
				SkuDetailsParams params2 = b.build();
				getBillingClient().querySkuDetailsAsync(params2, (result, skuDetailsList) -> {
                    if (!isResultOk(result)) return;
                    if (skuDetailsList == null) return;
                    if (skuDetailsList.size() <= 0) return;
                    BillingFlowParams.Builder flow = BillingFlowParams.newBuilder();
                    flow.setSkuDetails(skuDetailsList.get(0));
                    BillingFlowParams param = flow.build();
                    getBillingClient().launchBillingFlow(activity, param);
                });
				break;
			default:
				break;
		}
	}

	public static void setStatusListener(StatusListener listener) {
		if (getInstance() == null) return;
		getInstance().statusListener = listener;
	}

	/**
	 * Does nothing before init; adding the same listener twice gets it notified twice.
	 */
	public static void addPurchaseListener(PurchaseListener listener) {
		if (getInstance() == null) return;
		getInstance().purchaseListeners.add(listener);
	}

	public static boolean isResultOk(BillingResult result) {
		// Response code 0 is the library's OK code; every other code counts as failure.
		return result.getResponseCode() == 0;
	}

	/**
	 * @return true if the query's response code is OK
	 */
	public static boolean isQueryOk(Purchase.PurchasesResult queryResult) {
		return queryResult.getResponseCode() == 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
