/*
 * Logs the "message" extra of each received broadcast under the loader activity's pushProvider
 * tag, printing "null" when the extra is absent, and does nothing else.
 */
package app.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblerex.korolev.activities.LoaderActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoaderMessageReceiver extends BroadcastReceiver {
    public final LoaderActivity activity;

    public LoaderMessageReceiver(LoaderActivity loaderActivity) {
        this.activity = loaderActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String stringExtra = intent.getStringExtra("message");
        Log.d(this.activity.pushProvider, String.valueOf(stringExtra));
    }
}
