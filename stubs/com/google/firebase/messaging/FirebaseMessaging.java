// Stand-in for Firebase (push messaging service, not to be had here). No instance id (iid is
// null): the token is made here, once, at random, and kept in the store.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    public static final Store store = new Store();
    private static FirebaseMessaging instance;

    public final FirebaseInstanceIdInternal iid = null;
    public final Executor initExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Firebase-Messaging-Init");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public String blockingGetToken() {
        synchronized (store) {
            if (store.getToken() == null) store.saveToken(UUID.randomUUID().toString().replace("-", ""));
            return store.getToken();
        }
    }
}
