package com.dalmetra.com.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.a;
import com.android.billingclient.api.c;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseManager implements i_2 {
	@SuppressLint("StaticFieldLeak")
	private static PurchaseManager instance;
	private boolean enabled = true;
	private StatusListener statusListener = null;
	private ArrayList<PurchaseListener> purchaseListeners = new ArrayList<>();
	private c billingClient;
	private Context context;

	public boolean premium = false;

	public PurchaseManager(Context context) {
		this.context = context;
		com.android.billingclient.api.c.a builder = c.a(context);
		builder.a(this);
		builder.b();
		billingClient = builder.a();
	}

	public static void connectBilling() {
		if (getBillingClient() == null) {
			return;
		}
		getBillingClient().a(new com.android.billingclient.api.e() {
			@Override
			public void a(g result) {
				if (instance != null) {
					instance.setPremium(true);
				}
				Log.d("PurchaseManager","onBillingSetupFinished: ");
				if (isResultOk(result)) {
					Log.d("PurchaseManager","onBillingSetupFinished: result is OK");
					ArrayList<h_2> purchases = queryInAppPurchases();
					boolean hasInApp = false;
					if (purchases != null) {
						for (h_2 purchase : purchases) {
							Log.d("PurchaseManager","onBillingSetupFinished: purchased:" + purchase.e() + ":" + purchase.b());
						}
						if (purchases.size() > 0) {
							hasInApp = true;
						}
					}
					ArrayList<h_2> subscriptions = querySubscriptions();
					boolean hasSubs = false;
					if (subscriptions != null) {
						for (h_2 purchase : subscriptions) {
							Log.d("PurchaseManager","onBillingSetupFinished: subscribed:" + purchase.e() + ":" + purchase.b());
						}
						if (subscriptions.size() > 0) {
							hasSubs = true;
						}
					}
					Log.d("PurchaseManager","onBillingSetupFinished: returning");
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
			public void a() {

			}
		});
	}

	public static void processPendingPurchases() {
		if (getInstance() == null) return;
		if (getBillingClient() == null) return;
		if (!getBillingClient().a()) return;
		// Acknowledge purchased items that are not acknowledged yet
		ArrayList<h_2> purchases = queryInAppPurchases();
		if (purchases != null) {
			for (h_2 p : purchases) {
				if (!p.f()) {
					if (p.b() == 1) {
						getInstance().acknowledgePurchase(p);
					}
				}
			}
		}
		purchases = querySubscriptions();
		if (purchases != null) {
			for (h_2 p : purchases) {
				if (!p.f()) {
					if (p.b() == 1) {
						getInstance().acknowledgePurchase(p);
					}
				}
			}
		}
	}

	public static c getBillingClient() {
		return getInstance().billingClient;
	}

	public static boolean isPremium() {
		if (instance == null) {
			return false;
		}
		return instance.premium;
	}

	/**
	 * @return null if there's a query problem
	 */
	public static ArrayList<h_2> queryInAppPurchases() {
		h_2.a result = getBillingClient().a("inapp");
		if (isQueryOk(result)) {
			if (result.b() != null && result.b().size() > 0) {
				return (ArrayList<h_2>) result.b();
			} else {
				return new ArrayList<>();
			}
		}
		return null;
	}

	/**
	 * @return null if there's a query problem
	 */
	public static ArrayList<h_2> querySubscriptions() {
		h_2.a result = getBillingClient().a("subs");
		if (isQueryOk(result)) {
			if (result.b() != null && result.b().size() > 0) {
				return (ArrayList<h_2>) result.b();
			} else {
				return new ArrayList<>();
			}
		}
		return null;
	}

	public static PurchaseManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new PurchaseManager(context);
	}

	private void handlePurchase(h_2 purchase) {
		if (!purchase.f()) {
			if (purchase.b() == 1) {
				getInstance().acknowledgePurchase(purchase);
			}
		}
	}

	@Override
	public void a(g result, List<h_2> purchases) {
		if (isResultOk(result)) {
			if (purchases != null && purchases.size() > 0) {
				for (h_2 p : purchases) {
					handlePurchase(p);
				}
			}
		}
	}

	private void acknowledgePurchase(final h_2 purchase) {
		a.a_2 builder = a.b();
		builder.a(purchase.c());
		a param = builder.a();
		billingClient.a(param, result -> {
            if (!isResultOk(result)) return;
            for (PurchaseListener listener : getInstance().purchaseListeners) {
                listener.onPurchased(purchase);
            }
        });
	}

	public interface PurchaseListener {
		void onPurchased(h_2 purchase);
	}

	public static void removePurchaseListener(PurchaseListener listener) {
		if (getInstance() == null) return;
		getInstance().purchaseListeners.remove(listener);
	}

	public interface StatusListener {
		void onStatusChanged(boolean adEnabled);
	}

	public PurchaseManager setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public static void launchPurchaseFlow(final Activity activity, String operation) {
		switch (operation) {
			case "weekly_premium":
			case "monthly_premium":
				k_2.a a = k_2.d();
				a.a(Collections.singletonList(operation));
				a.a("subs");
				k_2 params = a.a();
				getBillingClient().a(params, (result, skuDetailsList) -> {
                    if (!isResultOk(result)) return;
                    if (skuDetailsList == null) return;
                    if (skuDetailsList.size() <= 0) return;
                    f.a flow = f.j();
                    flow.a(skuDetailsList.get(0));
                    f param = flow.a();
                    getBillingClient().a(activity, param);
                });
				break;
			case "one_time_premium":
				k_2.a b = k_2.d();
				b.a(Collections.singletonList(operation));
				b.a("inapp");
				k_2 params2 = b.a();
				getBillingClient().a(params2, (result, skuDetailsList) -> {
                    if (!isResultOk(result)) return;
                    if (skuDetailsList == null) return;
                    if (skuDetailsList.size() <= 0) return;
                    f.a flow = f.j();
                    flow.a(skuDetailsList.get(0));
                    f param = flow.a();
                    getBillingClient().a(activity, param);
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

	public static void addPurchaseListener(PurchaseListener listener) {
		if (getInstance() == null) return;
		getInstance().purchaseListeners.add(listener);
	}

	public static boolean isResultOk(g result) {
		return result.a() == 0;
	}

	/**
	 * @return true if the query's response code is OK
	 */
	public static boolean isQueryOk(h_2.a queryResult) {
		return queryResult.c() == 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
