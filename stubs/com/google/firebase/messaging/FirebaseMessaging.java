// Stand-in for the push service (which can't be had here): it hands out a fresh random token on its background executor.
package com.google.firebase.messaging;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final Executor tokenExecutor = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseMessaging getInstance(Context app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Each call gives a new token, unlike Firebase.
     */
    public String blockingGetToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
