// Part of the Firebase stand-in (push messaging service, not to be had here): gets the token on
// the messaging init executor and completes the task with it, or with the failure.
package fcm;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FetchTokenJob implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource<String> taskSource;

    public FetchTokenJob(FirebaseMessaging messaging, TaskCompletionSource<String> taskSource) {
        this.messaging = messaging;
        this.taskSource = taskSource;
    }

    @Override
    public void run() {
        try {
            taskSource.setResult(messaging.blockingGetToken());
        } catch (Exception e) {
            taskSource.setException(e);
        }
    }
}
