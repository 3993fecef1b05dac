/*
 * Hosts the three-page tabbed screen and the click handlers that its layout buttons call, each of
 * which takes a View. onCreate connects a TabViewAdapter to the pager and the tab header. It also
 * sets up the rating prompt so that only the prompt's positive button leads to
 * showRateInPlayStore. onStart requests an access token only when none is cached, and onResume
 * clears the app's notifications each time the screen returns. btnRate offers the same store route
 * or falls through to btnContact, while btnRemove logs out, clears stored user preferences and
 * relaunches the app from its launch intent.
 */
package com.callaro.track.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.accountkit.AccountKit;
import com.callaro.track.Account;
import com.callaro.track.R;
import com.callaro.track.adapter.TabViewAdapter;

import hotchemi.android.rate.AppRate;

public class TabActivity extends AppCompatActivity {
    protected TabLayout tabLayout;
    protected ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabLayout = findViewById(R.id.tpi_header);
        pager = findViewById(R.id.vp_pages);
        TabViewAdapter adapter = new TabViewAdapter(getSupportFragmentManager(), this);
        // With three pages and a limit of three, every page other than the current one stays in
        // memory, so swiping between tabs never rebuilds a page's view.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // The tab titles come from the adapter's getPageTitle, so this call has to come after
        // setAdapter.
        tabLayout.setupWithViewPager(pager);

        // Prompt after at least 4 days since install and 10 launches, and again 5 days after a
        // reminder. Only the rate button opens the store.
        AppRate.with(this)
                .setInstallDays(4)
                .setLaunchTimes(10)
                .setRemindInterval(5)
                .setOnClickButtonListener(which -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) showRateInPlayStore();
                })
                .monitor();
        // monitor records the current launch before this check runs, so this launch already counts
        // toward the ten.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onStart() {
        // The token is requested only when the cache is empty. The request is made before
        // super.onStart, so it starts before the fragments receive their start callbacks.
        if (Account.getCachedAccessToken() == null) {
            Account.getInstance(this).getAccessToken();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getSystemService may return null, hence the check; cancelAll removes every notification
        // this app has posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean amIConsumed = false;

        // The home (up) item pops the fragment back stack at once and reports the item as not
        // consumed; every other item is left to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                getSupportFragmentManager().popBackStackImmediate();
                break;
            default:
                amIConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return amIConsumed;
    }

    public void btnContact(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@app.example"));
        // The subject includes the account's number so the support message identifies the sender.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Support - CallaRo - " + Account.getInstance(this).getNumber());
        intent.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
        intent.putExtra(Intent.EXTRA_TEXT, "?");
        // The intent is started only if some app handles mailto, so a device with no mail app does
        // nothing instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void btnShare(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey, download this app, CallaRo for WhatsApp");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ws.wh");
        startActivity(sharingIntent);
    }

    public void showRateInPlayStore() {
        // The market scheme opens the store app; if no app handles it, startActivity throws
        // ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The neutral button leads to the store and the positive button opens the support mail;
     * passing null to btnContact works because btnContact never reads its view.
     */
    public void btnRate(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.rating_confirmation)
                .setNeutralButton(R.string.rate, (dialogInterface, i) -> {
                    showRateInPlayStore();
                })
                .setPositiveButton(R.string.support, (dialogInterface, i) -> {
                    btnContact(null);
                })
                .show();
    }

    public void btnRemove(View view) {
        // Logout and preference clearing happen before the relaunch, so the new launch finds no
        // stored user; finish then closes this screen.
        AccountKit.logOut();
        Account.getInstance(this).clearUserPreference();
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(i);
        finish();
    }

    /**
     * The channel notification settings action exists only from Android 8.0, which is the level
     * this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void btnShowNotificationSettings(View view) {
        // Open the app's notification settings for the default channel
        Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "default");
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    /**
     * getTabAt returns null for an index outside the tab range, so a bad index selects nothing.
     */
    public void showTabAtIndex(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if(tab != null) tab.select();
    }
}
