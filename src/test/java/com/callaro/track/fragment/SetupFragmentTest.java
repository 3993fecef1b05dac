/*
 * Tests the subscription status screen against the backend, with the owned purchases being
 * whatever BillingClient.PURCHASES holds. start resets SetupFragment's static subscriptions
 * counter and that list, seeds the owned purchases, launches, and waits for the status text.
 * statusOfOwned launches twice. The first launch is expected to report the purchase to the
 * backend; once the backend shows subleft, the second launch's status reflects the backend's
 * record.
 */
package com.callaro.track.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.callaro.track.AppHarness;
import com.callaro.track.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Collections;

public class SetupFragmentTest extends AppHarness {
    /**
     * Taken once when the class loads, in epoch milliseconds, the unit purchaseTime is given in
     * below.
     */
    private static final long NOW = Instant.now().toEpochMilli();

    private static Activity start(String number, Purchase... owned) throws Exception {
        // Reset because the field is static and would otherwise carry over between launches and
        // tests.
        SetupFragment.subscriptions = 0;
        BillingClient.PURCHASES.clear();
        Collections.addAll(BillingClient.PURCHASES, owned);
        Activity activity = launch(number).get();
        await(() -> status(activity).length() > 0);
        return activity;
    }

    private static String status(Activity activity) {
        return activity.<TextView>findViewById(R.id.txt_status).getText().toString();
    }

    private static Purchase purchase(String sku, long purchaseTime, boolean autoRenewing) throws Exception {
        // The purchase carries only the productId, purchaseTime and autoRenewing fields.
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseTime", purchaseTime)
                .put("autoRenewing", autoRenewing).toString());
    }

    private static String statusOfOwned(String number, Purchase purchase) throws Exception {
        start(number, purchase);
        await(() -> !subscription().isNull("subleft"));
        return status(start(number, purchase));
    }

    @Test
    public void newAccountStaysOnTrialWhenWeeklyIsNotPaid() throws Exception {
        Activity activity = start("+15552220001");
        assertEquals(activity.getString(R.string.trial_status), status(activity));
        activity.findViewById(R.id.sub_weekly).performClick();
        // No purchase is seeded, so tapping weekly leaves the backend's subleft still null.
        assertTrue(subscription().isNull("subleft"));
    }

    @Test
    public void ownedPlanShowsThanksExpiryOrExpired() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.purchase_thanks), statusOfOwned("+15552220002", purchase("sub.month", NOW, true)));
        assertTrue(statusOfOwned("+15552220003", purchase("sub.week", NOW, false)).contains(context.getString(R.string.expires)));
        // 30 * 86400000 ms is 30 days, longer than a week, so this weekly plan has run out even
        // though it renews.
        String expired = statusOfOwned("+15552220004", purchase("sub.week", NOW - 30 * 86400000L, true));
        // subexpires is in epoch seconds, unlike purchaseTime, and becomes a year in the system
        // zone, so it can be matched against the shown status.
        int year = Instant.ofEpochSecond(subscription().getLong("subexpires")).atZone(ZoneId.systemDefault()).getYear();
        assertTrue(expired, expired.contains(context.getString(R.string.expired)) && expired.contains("" + year));
    }

    @Test
    public void weeklyReplacesOwnedMonthly() throws Exception {
        Activity activity = start("+15552220005", purchase("sub.month", NOW, true));
        // Waits until the backend records the monthly plan before switching.
        await(() -> "sub.month".equals(subscription().optString("product")));
        Purchase week = purchase("sub.week", NOW, true);
        // Adds the weekly purchase to the owned list; after the click, the monthly one must be
        // gone, leaving only the week.
        BillingClient.PURCHASES.add(week);
        activity.findViewById(R.id.sub_weekly).performClick();
        assertEquals(Collections.singletonList(week), BillingClient.PURCHASES);
        await(() -> "sub.week".equals(subscription().optString("product")));
    }
}
