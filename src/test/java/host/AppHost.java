package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.AppServer;

/**
 * The start: runs the app as Android would, under Robolectric, from the launcher intent, against
 * the server stand-in on a free loopback port. It follows the screens the app opens until one
 * stays, printing each screen and the app's log lines. Settings (-D): offline=true;
 * requestCode.status (the server's answer to requestCode, 200 by default); appsflyer.conversion;
 * launches (how many times the app is opened, one after another, 1 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Runs the main looper, 100 ms of app time a round with a short pause for the app's background
     * work, until an activity is started; null when none is within the rounds.
     */
    public static Intent nextStartedActivity(int rounds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    public static void setOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppServer server = new AppServer(Integer.getInteger("requestCode.status", 200));
        System.setProperty("api.url", server.url());
        if (Boolean.getBoolean("offline")) setOffline();
        Application app = RuntimeEnvironment.getApplication();
        for (int launch = 0; launch < Integer.getInteger("launches", 1); launch++) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                System.out.println("== screen: " + intent.getComponent().getClassName());
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup();
                intent = nextStartedActivity(300);
            }
        }
        System.out.println("== the server got: " + server.requests);
        server.stop();
    }
}
