/*
 * Keeps one process-wide account object. getAccessToken copies Account Kit's current token into a
 * static cache, which the HTTP interceptor reads without a context, and has the account's number
 * saved in the default shared preferences. clearUserPreference empties those preferences and the
 * cache together, signing the app out locally.
 */
package com.callaro.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;

/** The signed-in account: its cached token and, in the preferences, its number. */
public class Account {
    private static Account instance;
    private static String cachedAccessToken;
    private Context context;

    public static synchronized Account getInstance(Context context) {
        if (instance == null) instance = new Account();
        // Replaced on every call with the application context, so the singleton never holds an
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static String getCachedAccessToken() {
        return cachedAccessToken;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getAccessToken() {
        AccessToken accessToken = AccountKit.getCurrentAccessToken();
        cachedAccessToken = accessToken == null ? null : accessToken.getToken();
        if (accessToken != null) {
            AccountKit.getCurrentAccount(number -> preferences().edit().putString("number", number).apply());
        }
        return cachedAccessToken;
    }

    public String getNumber() {
        // Gives "" when nothing was saved, as after clearUserPreference.
        return preferences().getString("number", "");
    }

    public void clearUserPreference() {
        preferences().edit().clear().apply();
        cachedAccessToken = null;
    }
}
