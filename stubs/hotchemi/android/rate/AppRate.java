// Stand-in for android-rate: a rate dialog once the launches and days since install suffice.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.function.IntConsumer;

public final class AppRate {
    private static final long DAY = 86400000L;
    private static AppRate singleton;
    private final SharedPreferences prefs;
    private int installDays, launchTimes, remindInterval;
    private IntConsumer listener;

    private AppRate(Context context) {
        prefs = context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static AppRate with(Context context) {
        // Builds a fresh instance on each call, where the library keeps and returns the first one.
        singleton = new AppRate(context);
        return singleton;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setOnClickButtonListener(IntConsumer listener) {
        this.listener = listener;
        return this;
    }

    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) editor.putLong("install_date", System.currentTimeMillis());
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static void showRateDialogIfMeetsConditions(Activity activity) {
        AppRate rate = singleton;
        SharedPreferences prefs = rate.prefs;
        long now = System.currentTimeMillis();
        if (!prefs.getBoolean("opt_out", false)
                && prefs.getInt("launch_times", 0) >= rate.launchTimes
                && now - prefs.getLong("install_date", now) >= rate.installDays * DAY
                && (!prefs.contains("remind_date") || now - prefs.getLong("remind_date", 0) >= rate.remindInterval * DAY)) {
            new AlertDialog.Builder(activity)
                    .setMessage("Rate this app?")
                    .setPositiveButton("Rate", rate::onClick)
                    .setNeutralButton("Later", rate::onClick)
                    .setNegativeButton("No", rate::onClick)
                    .show();
        }
    }

    private void onClick(DialogInterface dialog, int which) {
        // The Rate button only records the opt-out here, while the library also opens the store
        // listing.
        if (which == DialogInterface.BUTTON_NEUTRAL) prefs.edit().putLong("remind_date", System.currentTimeMillis()).apply();
        else prefs.edit().putBoolean("opt_out", true).apply();
        if (listener != null) listener.accept(which);
    }
}
