/*
 * Drives TabActivity's tabs, buttons, preferences and rate prompt through Robolectric shadows.
 * Each test launches as its own number. click reads the static activity field, so a test must
 * assign that field before clicking. click presses a view by id when button is 0, and otherwise
 * presses a button of the latest alert dialog. It then idles the main looper and returns the next
 * intent the activity started, or null when there is none.
 */
package com.callaro.track.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callaro.track.AppHarness;
import com.callaro.track.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class TabActivityTest extends AppHarness {
    private static final String STORE = "market://details?id=com.callaro.track";
    private static Activity activity;

    @Test
    public void choosingSoundStoresItAndShowsItsLabel() throws Exception {
        activity = launch("+15554440001").get();
        ListView list = activity.findViewById(android.R.id.list);
        // Item 0 of the preference list is the sound setting; its summary shows the chosen entry's
        // label.
        ListPreference sound = (ListPreference) list.getAdapter().getItem(0);
        assertEquals("Default", sound.getSummary().toString());
        list.performItemClick(null, 0, 0);
        idle();
        // The third entry of the choice dialog, whose stored value is "im" and whose label is
        // "Chime".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("im", PreferenceManager.getDefaultSharedPreferences(activity).getString("sound", null));
        assertEquals("Chime", sound.getSummary().toString());
    }

    private static Intent click(int id, int button) {
        if (button == 0) activity.findViewById(id).performClick();
        else ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsStartTheirIntents() throws Exception {
        activity = launch("+15554440002").get();
        ComponentName mail = new ComponentName("mail", "Mail");
        // Registers an activity that answers ACTION_SENDTO with a mailto URI, so the contact
        // button's intent can resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        assertTrue(click(R.id.btn_contact, 0).getStringExtra(Intent.EXTRA_SUBJECT).endsWith("+15554440002"));
        assertEquals("text/plain", click(R.id.btn_share, 0).getType());
        assertEquals(activity.getPackageName(), click(R.id.btn_notifications, 0).getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Opens the rate dialog, where neutral leads to the store page; opening it again, positive
        // leads to a mail intent.
        click(R.id.btn_rate, 0);
        assertEquals(STORE, click(0, DialogInterface.BUTTON_NEUTRAL).getDataString());
        click(R.id.btn_rate, 0);
        assertEquals("mailto:support@app.example", click(0, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    private static boolean prompted(int launches, int days) throws Exception {
        // launches counts the final launch too, so prompted(10, 3) makes nine launches, lets three
        // days pass on the main looper's clock, then launches once more.
        for (int i = 1; i < launches; i++) launch("+15554440003");
        // Advances Robolectric's clock, so time checks in the app see the days pass.
        ShadowLooper.idleMainLooper(days, TimeUnit.DAYS);
        activity = launch("+15554440003").get();
        return ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    @Test
    public void ratePromptWaitsForTenLaunchesAndFourDays() throws Exception {
        // The state carries over from one call to the next. The first call makes ten launches
        // across three days and expects no prompt; the second adds one launch a day later and
        // expects the prompt.
        assertFalse(prompted(10, 3));
        assertTrue(prompted(1, 1));
        // On this prompt neutral starts nothing and positive opens the store page, the reverse of
        // the rate button's dialog, where neutral opens the store.
        assertNull(click(0, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(STORE, click(0, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    private static void assertShown(ViewPager pager, int index) {
        // Checks all three pages: only the page at index may be VISIBLE, and the others must be
        // GONE.
        for (int i = 0; i < 3; i++) {
            View page = pager.getAdapter().getItem(i).getView();
            assertEquals(i == index ? View.VISIBLE : View.GONE, page.getVisibility());
        }
    }

    @Test
    public void tabsSwitchPages() throws Exception {
        TabActivity activity = (TabActivity) launch("+15550000001").get();
        TabLayout tabs = activity.findViewById(R.id.tpi_header);
        ViewPager pager = activity.findViewById(R.id.vp_pages);
        int[] titles = {R.string.nav_stats, R.string.nav_setup, R.string.nav_account};
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            assertShown(pager, i);
        }
        // Indexes 3 and -1 fall outside the three tabs and must leave tab 1 shown.
        activity.showTabAtIndex(1);
        activity.showTabAtIndex(3);
        activity.showTabAtIndex(-1);
        assertShown(pager, 1);
    }
}
