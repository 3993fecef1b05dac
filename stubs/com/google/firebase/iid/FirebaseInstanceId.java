// Stand-in for Firebase's push token service.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    /**
     * Fixed for the whole process, so it is never null and never refreshed.
     */
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return TOKEN;
    }
}
