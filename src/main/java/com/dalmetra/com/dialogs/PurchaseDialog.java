/*
 * Lists three premium options, weekly, monthly and one-time, and shows for each a loader, a price
 * to buy at, or an owned state. Each update method first shows the loader, then reads existing
 * purchases from PurchaseManager and either marks the option as owned or asks the billing client
 * for its price. Only when a price arrives is the option made clickable to start the purchase
 * flow. The dialog registers as a PurchaseListener while open, so completed purchases refresh the
 * matching option.
 */
package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.dalmetra.com.R;
import com.dalmetra.com.billing.PurchaseManager;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseDialog extends BaseDialog implements PurchaseManager.PurchaseListener {

    @BindView(R.id.btn_cancel)
    ImageView btn_cancel;

    @BindView(R.id.btn_weekly)
    LinearLayout btn_weekly;
    @BindView(R.id.btn_weekly_text)
    LinearLayout btn_weekly_text;
    @BindView(R.id.btn_weekly_loader)
    ProgressBar btn_weekly_loader;
    @BindView(R.id.btn_weekly_text_subscribed)
    LinearLayout btn_weekly_text_subscribed;
    @BindView(R.id.btn_weekly_text_price)
    TextView btn_weekly_text_price;


    @BindView(R.id.btn_monthly)
    LinearLayout btn_monthly;
    @BindView(R.id.btn_monthly_text)
    LinearLayout btn_monthly_text;
    @BindView(R.id.btn_monthly_loader)
    ProgressBar btn_monthly_loader;
    @BindView(R.id.btn_monthly_text_subscribed)
    LinearLayout btn_monthly_text_subscribed;
    @BindView(R.id.btn_monthly_text_price)
    TextView btn_monthly_text_price;

    @BindView(R.id.btn_one_time)
    LinearLayout btn_one_time;
    @BindView(R.id.btn_one_time_text)
    LinearLayout btn_one_time_text;
    @BindView(R.id.btn_one_time_loader)
    ProgressBar btn_one_time_loader;
    @BindView(R.id.btn_one_time_text_purchased)
    LinearLayout btn_one_time_text_purchased;
    @BindView(R.id.btn_one_time_text_price)
    TextView btn_one_time_text_price;

    /**
     * Each array holds one option's views in the order loader, price text, owned marker, which
     * matches the index passed to setVisibleOption: 0, 1 and 2.
     */
    View[] weeklyViews;
    View[] monthlyViews;
    View[] oneTimeViews;


    public PurchaseDialog(Activity activity) {
        super(activity);
        // The base constructor has already stored the same activity.
        this.activity = activity;
    }

    @Override
    void setupViews() {
        // Binding against the dialog works because the base constructor already set the content
        // view; the arrays below can only be built after the fields are filled.
        ButterKnife.bind(this);
        monthlyViews = new View[]{btn_monthly_loader, btn_monthly_text, btn_monthly_text_subscribed};
        weeklyViews = new View[]{btn_weekly_loader, btn_weekly_text, btn_weekly_text_subscribed};
        oneTimeViews = new View[]{btn_one_time_loader, btn_one_time_text, btn_one_time_text_purchased};

        btn_cancel.setOnClickListener(view -> PurchaseDialog.this.dismiss());

        // The listener is added on each show and removed on each dismiss, so purchase callbacks
        // only reach this dialog while it is open.
        PurchaseManager.addPurchaseListener(this);
        setOnDismissListener(dialogInterface -> {
            PurchaseManager.removePurchaseListener(PurchaseDialog.this);
        });
        updateMonthlyOption();
        updateWeeklyOption();
        updateOneTimeOption();
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the view at index and hides the rest. An index outside the array, such as 3, hides all
     * of them.
     */
    private void setVisibleOption(View[] views, int index) {
        for (int i = 0, n = views.length; i < n; i++) {
            if (i == index) {
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_purchase;
    }

    @Override
    public void onPurchased(Purchase purchase) {
        // Only the first SKU of the purchase is compared, ignoring case; "monthly_premium"
        // refreshes the monthly option and "one_time_premium" the one-time option.
        if (purchase.getSkus().get(0).equalsIgnoreCase("monthly_premium")) {
            updateMonthlyOption();
        } else if (purchase.getSkus().get(0).equalsIgnoreCase("one_time_premium")) {
            updateOneTimeOption();
        }
    }

    public void updateOneTimeOption() {
        // Starting at index 0 shows the loader until the result below picks the price or the owned
        // view.
        setVisibleOption(oneTimeViews, 0);
        showView(btn_one_time);
        ArrayList<Purchase> oneTimePurchases = PurchaseManager.queryInAppPurchases();
        // A null result is treated as a billing error: the option is hidden and a toast shown; an
        // empty list means nothing owned.
        if (oneTimePurchases == null) {
            hideView(btn_one_time);
            Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any in-app purchase at all counts as owning the one-time option, without checking its
        // SKU.
        if (oneTimePurchases.size() > 0) {
            // option Already Active
            setVisibleOption(oneTimeViews, 2);
        } else {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(Collections.singletonList("one_time_premium"));
            params.setType("inapp");
            SkuDetailsParams skuDetailsParams = params.build();
            // The option stays on its loader and has no click listener until this callback returns
            // a price; on failure or an empty list it is hidden instead.
            PurchaseManager.getBillingClient().querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
                if (!PurchaseManager.isResultOk(billingResult) || skuDetailsList == null || skuDetailsList.size() <= 0) {
                    hideView(btn_one_time);
                    Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
                } else {
                    setVisibleOption(oneTimeViews, 1);
                    btn_one_time_text_price.setText(skuDetailsList.get(0).getPrice());
                    btn_one_time.setOnClickListener(view -> PurchaseManager.launchPurchaseFlow(this.activity, "one_time_premium"));
                }
            });
        }
    }


    public void updateWeeklyOption() {
        setVisibleOption(weeklyViews, 0);
        showView(btn_weekly);
        ArrayList<Purchase> subscriptions = PurchaseManager.querySubscriptions();
        if (subscriptions == null) {
            hideView(btn_weekly);
            Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any active subscription shows the weekly option as subscribed, so a monthly subscription
        // alone marks it too.
        if (subscriptions.size() > 0) {
            setVisibleOption(weeklyViews, 2);
        } else {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(Collections.singletonList("weekly_premium"));
            params.setType("subs");
            SkuDetailsParams skuDetailsParams = params.build();
            // Same flow as the one-time option, but with SKU type "subs" and the weekly SKU.
            PurchaseManager.getBillingClient().querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
                if (!PurchaseManager.isResultOk(billingResult) || skuDetailsList == null || skuDetailsList.size() <= 0) {
                    hideView(btn_weekly);
                    Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
                } else {
                    setVisibleOption(weeklyViews, 1);
                    btn_weekly_text_price.setText(skuDetailsList.get(0).getPrice());
                    btn_weekly.setOnClickListener(view -> PurchaseManager.launchPurchaseFlow(this.activity, "weekly_premium"));
                }
            });

        }
    }


    public void updateMonthlyOption() {
        setVisibleOption(monthlyViews, 0);
        showView(btn_monthly);
        ArrayList<Purchase> subscriptions = PurchaseManager.querySubscriptions();
        if (subscriptions == null) {
            hideView(btn_monthly);
            Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Like the weekly check, any subscription marks monthly as subscribed; with one active
        // subscription of either kind both options show their subscribed view.
        if (subscriptions.size() > 0) {
            setVisibleOption(monthlyViews, 2);
        } else {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(Collections.singletonList("monthly_premium"));
            params.setType("subs");
            SkuDetailsParams skuDetailsParams = params.build();
            PurchaseManager.getBillingClient().querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
                if (!PurchaseManager.isResultOk(billingResult) || skuDetailsList == null || skuDetailsList.size() <= 0) {
                    hideView(btn_monthly);
                    Toast.makeText(this.activity, this.activity.getString(R.string.p_error), Toast.LENGTH_SHORT).show();
                } else {
                    setVisibleOption(monthlyViews, 1);
                    btn_monthly_text_price.setText(skuDetailsList.get(0).getPrice());
                    btn_monthly.setOnClickListener(view -> PurchaseManager.launchPurchaseFlow(this.activity, "monthly_premium"));
                }
            });

        }
    }
}
