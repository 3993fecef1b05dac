/*
 * Runs the app against AppHarness's backend to check sign-in, sign-out and the push-token upload.
 * After launch, the token is cached and the number is shown. The remove button clears both, starts
 * the launch activity again and finishes the current one.
 */
package com.callaro.track;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppHarness {
    @Test
    public void startSignsInAndRemoveSignsOut() throws Exception {
        Activity activity = launch("+15551110001").get();
        assertNotNull(Account.getCachedAccessToken());
        assertEquals("+15551110001", activity.<TextView>findViewById(R.id.txt_number).getText().toString());

        activity.findViewById(R.id.btn_remove).performClick();
        assertNull(Account.getCachedAccessToken());
        assertEquals("", Account.getInstance(activity).getNumber());
        assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTokenServiceSendsTokenAndNoTokenIsRefused() throws Exception {
        Account.getInstance(signIn("+15551110002")).getAccessToken();
        // A fresh account has no push token on the backend until the service sends one.
        assertTrue(subscription().getBoolean("isFCMTokenNull"));
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        await(() -> !subscription().getBoolean("isFCMTokenNull"));

        // signIn clears the cached token, so the next request goes out without an Authorization
        // header.
        signIn("+15551110003");
        assertEquals(401, get("https://backend.example/account/subscription/android").code());
    }
}
