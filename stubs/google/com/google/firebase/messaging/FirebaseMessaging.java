package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase's FirebaseMessaging: keeps the subscribed topics in a set. */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // Takes any name; Firebase rejects malformed topics.
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** Not in Firebase's API: lets a test observe the app's subscriptions. */
    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
