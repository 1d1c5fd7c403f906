/*
 * Runs one of five unrelated jobs, picked by the constructor used, which stores its argument in
 * target along with a matching kind tag. The web kind reads the stored uid, offer counter and url
 * and launches a tracking coroutine in the view model's scope; the game kind derives movement
 * bounds from laid-out views; two kinds pass work to a dispatcher's executor or deactivate a
 * session controller. The last kind is a connection-pool cleanup loop that evicts idle connections
 * and sleeps on the pool's monitor until the next one may expire, returning once the pool holds no
 * connections.
 */
package app.attribution;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelKt;

import actions.DispatchAction;

import binding.GameViewBinding;

import com.oblerex.korolev.activities.WebActivity;
import com.oblerex.korolev.activities.game.GameActivity;

import dispatch.BackgroundDispatcher;

import java.net.URLEncoder;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.ConnectionPool;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;

import session.SessionController;

import app.loader.viewmodel.LoaderViewModel;
import app.loader.viewmodel.TrackHookCoroutine;

public final class LaunchTask implements Runnable {
    /**
     * Holds the constructor argument; run casts it back according to kind, so each constructor
     * sets both fields together.
     */
    public final Object target;
    /**
     * 0 web, 1 game, 2 dispatcher, 3 session controller, 4 connection pool; run treats any value
     * other than 0 to 3 as the pool.
     */
    public final int kind;

    public LaunchTask(WebActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public LaunchTask(GameActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public LaunchTask(BackgroundDispatcher target) {
        this.kind = 2;
        this.target = target;
    }

    public LaunchTask(SessionController target) {
        this.kind = 3;
        this.target = target;
    }

    public LaunchTask(ConnectionPool target) {
        this.kind = 4;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WebActivity activity = (WebActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    SharedPreferences sp = activity.prefs;
                    // A missing uid is sent as "0".
                    String uid = String.valueOf(sp == null ? null : sp.getString("uid", "0"));
                    Integer offerActCnt = sp == null ? null :
                            Integer.valueOf(sp.getInt("offer_act_cnt", 0));
                    // URLEncoder.encode throws when the stored url is absent, so that case ends in
                    // the catch below instead of launching the coroutine.
                    String encodedLink = URLEncoder.encode(sp == null ? null : sp.getString("url", null), "utf-8");
                    if (sp != null) {
                        LoaderViewModel viewModel = activity.viewModel;
                        if (viewModel != null) {
                            // offerActCnt is non-null here because sp was checked just above.
                            Intrinsics.checkNotNull(offerActCnt);
                            Intrinsics.checkNotNullExpressionValue(encodedLink, "link");
                            // The coroutine belongs to the view model's scope, so it is cancelled
                            // when the view model is cleared rather than with the activity.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TrackHookCoroutine(viewModel, uid, offerActCnt.intValue(), encodedLink));
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // Any failure, including the encoding step, is only logged and no tracking
                    // call is made.
                    Log.e("Handler", Intrinsics.stringPlus("Handler: ", e));
                    return;
                }
            }
            case 1: {
                GameActivity activity = (GameActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                GameViewBinding binding = activity.binding;
                ImageView gameImage = binding == null ? null : binding.gameImage;
                // The horizontal range is twice the image's x offset, so minX and maxX end up at
                // minus and plus that offset; for an x of 300 px, rangeX is 600, minX -300 and
                // maxX 300.
                activity.rangeX = gameImage == null ? null : Float.valueOf(gameImage.getX() * 2);
                ConstraintLayout gameLayout = binding == null ? null : binding.gameLayout;
                // limitY keeps 104 dp, converted to pixels, off the layout's measured height;
                // positions and measured sizes are only set after layout, so this must run once
                // the views have been measured.
                activity.limitY = gameLayout == null ? null : Float.valueOf(gameLayout.getMeasuredHeight() - activity.dpToPx(104.0f, activity));
                Float rangeX = activity.rangeX;
                // A missing binding or image leaves rangeX null, and this check throws instead of
                // computing bounds.
                Intrinsics.checkNotNull(rangeX);
                activity.minX = Float.valueOf((-rangeX.floatValue()) / 2);
                activity.maxX = Float.valueOf(rangeX.floatValue() / 2);
                // Called last so every bound is set before it runs.
                activity.onBoundsReady();
                return;
            }
            case 2: {
                BackgroundDispatcher dispatcher = (BackgroundDispatcher) this.target;
                // Only hands a DispatchAction to the executor; the action runs wherever that
                // executor schedules it.
                dispatcher.executor.execute(new DispatchAction(dispatcher));
                return;
            }
            case 3: {
                SessionController controller = (SessionController) this.target;
                controller.setActive(false);
                return;
            }
            default:
                ConnectionPool pool = (ConnectionPool) this.target;
                Objects.requireNonNull(pool);
                // Evicts the longest idle connection when due, otherwise waits until the next one may expire.
                while (true) {
                    long nanos = System.nanoTime();
                    long waitNanos;
                    cleanup: {
                        RealConnection longestIdle;
                        // The scan and any removal happen under the pool lock; the socket is
                        // closed only after leaving it.
                        synchronized (pool) {
                            long longestIdleNanos = Long.MIN_VALUE;
                            int idleCount = 0;
                            int inUseCount = 0;
                            longestIdle = null;
                            for (RealConnection cn : pool.connections) {
                                // A positive allocation count marks the connection in use; the
                                // rest are idle, and the one idle longest is kept as the eviction
                                // candidate.
                                if (pool.pruneAndGetAllocationCount(cn, nanos) > 0) {
                                    inUseCount++;
                                    continue;
                                }
                                idleCount++;
                                long idle = nanos - cn.idleAtNanos;
                                if (idle > longestIdleNanos) {
                                    longestIdle = cn;
                                    longestIdleNanos = idle;
                                }
                            }
                            waitNanos = pool.keepAliveDurationNs;
                            // Nothing is evicted while the longest idle time is under the
                            // keep-alive duration and the idle count is within the limit.
                            if (longestIdleNanos < waitNanos && idleCount <= pool.maxIdleConnections) {
                                if (idleCount > 0) {
                                    // Waits just until the oldest idle connection reaches
                                    // keep-alive: with 300 s keep-alive and 120 s idle, that is
                                    // 180 s.
                                    waitNanos -= longestIdleNanos;
                                    break cleanup;
                                }
                                // Only busy connections: wait a full keep-alive period before
                                // checking again.
                                if (inUseCount > 0) {
                                    break cleanup;
                                }
                                // With no connections, cleanupRunning is cleared and -1 ends the
                                // loop below.
                                pool.cleanupRunning = false;
                                waitNanos = -1L;
                                break cleanup;
                            }
                            // Otherwise the longest idle connection is removed, and waitNanos of 0
                            // makes the loop scan again at once.
                            pool.connections.remove(longestIdle);
                        }
                        Util.closeQuietly(longestIdle.socket);
                        waitNanos = 0L;
                    }

                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Object.wait takes milliseconds plus a nanosecond remainder: 1,500,000 ns
                        // splits into 1 ms and 500,000 ns.
                        long ms = waitNanos / 1000000L;
                        long ns = waitNanos - 1000000L * ms;
                        synchronized (pool) {
                            int nsPart = (int) ns;
                            try {
                                // An interrupt is ignored and the loop rescans rather than
                                // exiting.
                                pool.wait(ms, nsPart);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
        }
    }
}
