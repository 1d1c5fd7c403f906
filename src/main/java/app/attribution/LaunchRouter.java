/*
 * Routes the loader screen to the game or web screen from request results and, when neither a uid
 * nor a url is stored, first fetches a Firebase Messaging token. As an Observer, mode 0 reads
 * stored preferences to choose a screen, while any other mode stores the uid, url and offer
 * counter from a fresh response before choosing. As a completion listener it receives the token,
 * keeps a formatted copy on the activity, records the AppsFlyer UID in the activity's params and
 * starts AppsFlyer. The default-mode write of uid and url to the shared preferences decides what a
 * later mode 0 check sees.
 */
package app.attribution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.appsflyer.AppsFlyerLib;
import com.oblerex.korolev.R;
import com.oblerex.korolev.activities.LoaderActivity;
import com.oblerex.korolev.activities.WebActivity;
import com.oblerex.korolev.activities.game.GameActivity;
import com.oblerex.korolev.loader.models.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;

import fcm.FetchTokenJob;

import kotlin.jvm.internal.Intrinsics;

import result.RequestResult;

public final class LaunchRouter implements Observer, OnCompleteListener {
    public final LoaderActivity activity;
    /**
     * Selects the onChanged branch: 0 reads stored preferences and any other value handles a fresh
     * response; onComplete ignores it, and the token listener is built with 2.
     */
    public final int mode;

    public LaunchRouter(LoaderActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        LoaderActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed token fetch stops here, so fcmToken stays unset and AppsFlyer is neither given
        // apps_id nor started.
        if (!task.isSuccessful()) {
            Log.w("Token", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // The raw token is inserted into the msg_token_fmt resource, so fcmToken holds the
        // formatted text rather than the bare token.
        String string = activity.getString(R.string.msg_token_fmt, task.getResult());
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.msg_token_fmt, token)");
        activity.fcmToken = string;
        Log.d("TokenFirebase", string);

        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(true);
        activity.params.put("apps_id", appsFlyer.getAppsFlyerUID(activity).toString());
        // init runs before start so the conversion listener is registered with the instance when
        // tracking begins.
        appsFlyer.init("YOUR_APPSFLYER_DEV_KEY", new ConversionListener(activity), activity);
        appsFlyer.start(activity);
    }

    @Override
    public void onChanged(Object p0) {
        Intent intent;
        switch (this.mode) {
            case 0: {
                LoaderActivity activity = this.activity;
                RequestResult result = (RequestResult) p0;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only the first two status ordinals act; any other status leaves the loader
                // screen as it is.
                int ordinal = result.status.ordinal();
                if (ordinal != 0) {
                    // For the second status, only a message of exactly "400" opens the game; any
                    // other message returns without navigating.
                    if (ordinal != 1 || !Intrinsics.areEqual(result.message, "400")) {
                        return;
                    }
                    intent = new Intent(activity, GameActivity.class);
                } else {
                    SharedPreferences sharedPreferences = activity.preferences;
                    // String.valueOf turns a missing url, or missing preferences, into the text
                    // "null", which is what the comparisons below test for.
                    String url = String.valueOf(sharedPreferences == null ? null : sharedPreferences.getString("url", null));
                    Log.d("CHECK_URL", String.valueOf(sharedPreferences == null ? null : sharedPreferences.getString("url", "null")));
                    // With neither a uid nor a url stored, no screen is chosen yet: a token is
                    // fetched and the flow continues in onComplete.
                    if ((sharedPreferences == null ? null : sharedPreferences.getString("uid", null)) == null && Intrinsics.areEqual(url, "null")) {
                        FirebaseMessaging firebaseMessaging;
                        synchronized (FirebaseMessaging.class) {
                            firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
                        }

                        // When the internal instance-id object is present its token task is used;
                        // otherwise FetchTokenJob runs on initExecutor and completes taskSource,
                        // whose task is listened to instead.
                        FirebaseInstanceIdInternal iid = firebaseMessaging.iid;
                        Task task;
                        if (iid != null) {
                            task = iid.getTokenTask();
                        } else {
                            TaskCompletionSource taskSource = new TaskCompletionSource<>();
                            firebaseMessaging.initExecutor.execute(new FetchTokenJob(firebaseMessaging, taskSource));
                            task = taskSource.getTask();
                        }

                        // The token callback continues the launch flow.
                        task.addOnCompleteListener(new LaunchRouter(activity, 2));
                        return;
                    }
                    // Both a uid and a url stored opens the web screen.
                    if ((sharedPreferences == null ? null : sharedPreferences.getString("uid", null)) != null && !Intrinsics.areEqual(url, "null")) {
                        intent = new Intent(activity, WebActivity.class);
                    } else {
                        // The first case has already returned, so only a stored uid with no url
                        // reaches the game; a url without a uid returns without navigating.
                        if ((sharedPreferences == null ? null : sharedPreferences.getString("uid", null)) == null || !Intrinsics.areEqual(url, "null")) {
                            return;
                        }
                        intent = new Intent(activity, GameActivity.class);
                    }
                }
                activity.startActivity(intent);
                return;
            }
            // Handles a new response: on the first status it saves the uid and url and picks a
            // screen from the guard, on the second it opens the game, and on any other it does
            // nothing.
            default:
                LoaderActivity activity = this.activity;
                RequestResult result = (RequestResult) p0;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int ordinal = result.status.ordinal();
                if (ordinal == 0) {
                    Response response = (Response) result.data;
                    SharedPreferences sharedPreferences = activity.preferences;
                    SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                    if (edit != null) {
                        edit.putString("uid", response == null ? null : response.getUid());
                    }
                    if (edit != null) {
                        // A null url is saved as the text "null", which mode 0 later treats as no
                        // url.
                        edit.putString("url", String.valueOf(response == null ? null : response.getUrl()));
                    }
                    Log.d("PUT_URL", String.valueOf(response == null ? null : response.getUrl()));
                    if (edit != null) {
                        // uid and url are applied here, before the counter below, which uses a
                        // separate editor.
                        edit.apply();
                    }
                    // A guard of "succed" counts one more offer activation, so a stored 2 becomes
                    // 3, then opens the web screen; "failed" opens the game; any other guard, or a
                    // null response, navigates nowhere.
                    if (Intrinsics.areEqual(response == null ? null : response.getGuard(), "succed")) {
                        SharedPreferences.Editor counterEdit = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (sharedPreferences != null) {
                            int offerActCnt = sharedPreferences.getInt("offer_act_cnt", 0) + 1;
                            if (counterEdit != null) {
                                counterEdit.putInt("offer_act_cnt", offerActCnt);
                            }
                        }
                        if (counterEdit != null) {
                            counterEdit.apply();
                        }
                        intent = new Intent(activity, WebActivity.class);
                    } else {
                        if (!Intrinsics.areEqual(response == null ? null : response.getGuard(), "failed")) {
                            return;
                        }
                        intent = new Intent(activity, GameActivity.class);
                    }
                } else {
                    if (ordinal != 1) {
                        return;
                    }
                    intent = new Intent(activity, GameActivity.class);
                }
                activity.startActivity(intent);
                return;
        }
    }
}
