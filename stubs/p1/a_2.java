// Stand-in for the device's advertising-id client (an ad service, not to be had here): a(context)
// gives the device's advertising id in field a, made once at random.
package p1;

import android.content.Context;

import java.util.UUID;

public final class a_2 {
    private static a_2 info;

    public final Object a;

    private a_2(String advertisingId) {
        this.a = advertisingId;
    }

    public static synchronized a_2 a(Context context) {
        if (info == null) info = new a_2(UUID.randomUUID().toString());
        return info;
    }
}
