package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's push service (not served here): getToken gives this install's device
 * token, made once per run of the app.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
