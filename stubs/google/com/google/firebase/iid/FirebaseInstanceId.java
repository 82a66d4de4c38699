package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's FirebaseInstanceId: one random token per install, made on first use. */
public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // Never null here, unlike Firebase.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
