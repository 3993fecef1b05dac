// Stand-in for AccountKit sign-in: signed in as the system property accountkit.number until logOut().
package com.facebook.accountkit;

import java.util.UUID;
import java.util.function.Consumer;

public final class AccountKit {
    private static String signedOut;

    public static AccessToken getCurrentAccessToken() {
        String number = number();
        return number == null ? null : new AccessToken(UUID.nameUUIDFromBytes(number.getBytes()).toString());
    }

    public static void getCurrentAccount(Consumer<String> callback) {
        // When signed out the callback is never called, where the library reports an error to it.
        if (number() != null) callback.accept(number());
    }

    public static void logOut() {
        signedOut = number();
    }

    private static String number() {
        String number = System.getProperty("accountkit.number");
        return number == null || number.equals(signedOut) ? null : number;
    }
}
