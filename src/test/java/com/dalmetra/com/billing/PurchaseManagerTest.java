package com.dalmetra.com.billing;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.dalmetra.com.R;
import com.dalmetra.com.dialogs.PurchaseDialog;
import com.dalmetra.com.dialogs.StandInServer;
import com.dalmetra.com.player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void billingAbsentLeavesAdsOnAndAPurchaseTurnsThemOff() throws Exception {
        StandInServer.loadConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // no billing here: reported as nothing purchased, so ads stay on and the buy entry is offered
        assertTrue(PurchaseManager.getInstance().isEnabled());
        StandInServer.clickDrawer(activity, activity.getString(R.string.p_buy));
        PurchaseDialog dialog = (PurchaseDialog) ShadowDialog.getLatestDialog();
        // No billing means no product details, so every plan button stays hidden.
        for (int id : new int[]{R.id.btn_weekly, R.id.btn_monthly, R.id.btn_one_time})
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        assertTrue(PurchaseManager.getInstance().isEnabled());

        // a premium account found by billing: ads off, the drawer offers the premium look instead
        activity.onStatusChanged(false);
        assertFalse(PurchaseManager.getInstance().isEnabled());
        // clickDrawer throws when the entry is missing, so this asserts the premium look entry is
        // now offered.
        StandInServer.clickDrawer(activity, activity.getString(R.string.p_look));

        // a purchase reported by billing turns ads off and restarts the main screen
        PurchaseManager.getInstance().setEnabled(true);
        activity.onPurchased(new Purchase("{\"productId\":\"monthly_premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig"));
        assertFalse(PurchaseManager.getInstance().isEnabled());
        // idleFor runs the tasks posted within the next two seconds of looper time, which includes
        // the restart.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        while (restart != null && restart.getComponent() == null) restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
