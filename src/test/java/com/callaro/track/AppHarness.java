/*
 * Shared base for the Robolectric tests. It starts the backend once per test class and signs in by
 * setting the accountkit.number system property and wiping stored preferences and the cached
 * token. It launches the activity named by the app's launch intent through setup(). await polls a
 * condition while running the main looper, so work that OkHttp callbacks post to the UI thread
 * gets delivered. get and subscription query the backend with whatever token is cached.
 */
package com.callaro.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Starts the backend stand-in, and the app as Android does, as a new user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    public static Context signIn(String number) {
        System.setProperty("accountkit.number", number);
        Context context = RuntimeEnvironment.getApplication();
        // Clearing here makes each launch start as a new user, with no cached token or stored
        // number.
        Account.getInstance(context).clearUserPreference();
        return context;
    }

    public static ActivityController<? extends Activity> launch(String number) throws Exception {
        Context context = signIn(number);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the package's launch intent, not from a class named in
        // this code.
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Checks up to 501 times, with 500 sleeps of 20 ms between checks (about 10 s), before
        // failing; each round first runs the queued main-looper tasks.
        for (int i = 0; !done.call(); i++) {
            if (i == 500) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    public static Response get(String url) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthBearerInterceptor()).build();
        // execute() blocks the test thread until the backend answers.
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    public static JSONObject subscription() throws Exception {
        // string() reads and closes the body before it is parsed as a JSON object.
        return new JSONObject(get("https://backend.example/account/subscription/android").body().string());
    }
}
