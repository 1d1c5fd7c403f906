// Stand-in for Google Play services' advertising-id client (an ad service, not to be had here):
// getAdvertisingIdInfo(context) gives the device's advertising id, made once at random.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
    private static Info info;

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (info == null) info = new Info(UUID.randomUUID().toString());
        return info;
    }

    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
