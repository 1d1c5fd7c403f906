// Stand-in for Firebase (push messaging service, not to be had here): keeps the push token.
package com.google.firebase.messaging;

public final class Store {
    private String token;

    public synchronized String getToken() {
        return token;
    }

    public synchronized void saveToken(String token) {
        this.token = token;
    }
}
