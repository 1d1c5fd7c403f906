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

/**
 * One Runnable serves five targets. Each constructor sets kind and target together, because kind
 * picks the branch and the type target is cast to.
 */
public final class LaunchTask implements Runnable {
    public final Object target;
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
                WebActivity this$0 = (WebActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Any exception is logged and the tracking call is skipped. This includes the
                // NullPointerException from URLEncoder.encode when no url is saved.
                try {
                    SharedPreferences sp = this$0.prefs;
                    // A missing uid is sent as "0". A missing prefs object gives the text "null".
                    String uid = String.valueOf(sp == null ? null : sp.getString("uid", "0"));
                    sp = this$0.prefs;
                    Integer offerActCnt = sp == null ? null :
                            Integer.valueOf(sp.getInt("offer_act_cnt", 0));
                    sp = this$0.prefs;
                    String encodedLink = URLEncoder.encode(sp == null ? null : sp.getString("url", null), "utf-8");
                    sp = this$0.prefs;
                    if (sp != null) {
                        sp.getInt("offer_act_cnt", 0);
                        LoaderViewModel viewModel = this$0.viewModel;
                        if (viewModel != null) {
                            Intrinsics.checkNotNull(offerActCnt);
                            Intrinsics.checkNotNullExpressionValue(encodedLink, "link");
                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TrackHookCoroutine(viewModel, uid, offerActCnt.intValue(), encodedLink));
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("Handler", Intrinsics.stringPlus("Handler: ", e));
                    return;
                }
            }
            case 1: {
                GameActivity this$0 = (GameActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                GameViewBinding gameViewBinding = this$0.binding;
                ImageView imageView = gameViewBinding == null ? null : gameViewBinding.gameImage;
                // rangeX is twice the image's x offset, split evenly around zero. For example, x =
                // 150 gives rangeX 300, minX -150 and maxX 150.
                this$0.rangeX = imageView == null ? null : Float.valueOf(imageView.getX() * 2);
                GameViewBinding gameViewBinding2 = this$0.binding;
                ConstraintLayout constraintLayout2 = gameViewBinding2 == null ? null : gameViewBinding2.gameLayout;
                // limitY is the layout's measured height less 104 dp, so it is only meaningful
                // once the layout has been measured.
                this$0.limitY = constraintLayout2 == null ? null : Float.valueOf(constraintLayout2.getMeasuredHeight() - this$0.dpToPx(104.0f, this$0));
                Float f = this$0.rangeX;
                // Throws if the binding or the image was missing, since rangeX is then null.
                Intrinsics.checkNotNull(f);
                this$0.minX = Float.valueOf((-f.floatValue()) / 2);
                Float f2 = this$0.rangeX;
                Intrinsics.checkNotNull(f2);
                this$0.maxX = Float.valueOf(f2.floatValue() / 2);
                // minX, maxX and limitY are all set before onBoundsReady runs.
                this$0.onBoundsReady();
                return;
            }
            case 2: {
                BackgroundDispatcher this$0 = (BackgroundDispatcher) this.target;
                this$0.executor.execute(new DispatchAction(this$0));
                return;
            }
            case 3: {
                SessionController this$0 = (SessionController) this.target;
                this$0.setActive(false);
                return;
            }
            default:
                ConnectionPool pe = (ConnectionPool) this.target;
                Objects.requireNonNull(pe);
                // Evicts the longest idle connection when due, otherwise waits until the next one may expire.
                while (true) {
                    long nanos = System.nanoTime();
                    long waitNanos;
                    // Every break leaves this block with waitNanos set. Running past the lock
                    // means longestIdle is evicted.
                    cleanup: {
                        RealConnection longestIdle;
                        synchronized (pe) {
                            // Starting at Long.MIN_VALUE makes the first idle connection always
                            // become longestIdle.
                            long longestIdleNanos = Long.MIN_VALUE;
                            int idleCount = 0;
                            int inUseCount = 0;
                            longestIdle = null;
                            for (RealConnection cn : pe.connections) {
                                if (pe.pruneAndGetAllocationCount(cn, nanos) > 0) {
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
                            waitNanos = pe.keepAliveDurationNs;
                            // Eviction happens once the longest idle reaches keep-alive or idle
                            // connections exceed the maximum. Either case implies at least one
                            // idle connection, so longestIdle is set.
                            if (longestIdleNanos < waitNanos && idleCount <= pe.maxIdleConnections) {
                                if (idleCount > 0) {
                                    // Waits until the oldest idle connection reaches keep-alive.
                                    // For example, a 5 min keep-alive with 2 min idle gives a 3
                                    // min wait.
                                    waitNanos -= longestIdleNanos;
                                    break cleanup;
                                }
                                // When only in-use connections remain, the loop waits a full
                                // keep-alive period before checking again.
                                if (inUseCount > 0) {
                                    break cleanup;
                                }
                                // With no connections left, cleanupRunning is cleared before the
                                // loop exits.
                                pe.cleanupRunning = false;
                                waitNanos = -1L;
                                break cleanup;
                            }
                            pe.connections.remove(longestIdle);
                        }
                        // The socket is closed outside the lock. A wait of 0 makes the loop rescan
                        // at once.
                        Util.closeQuietly(longestIdle.socket);
                        waitNanos = 0L;
                    }

                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Splits the wait into the milliseconds and leftover nanoseconds that
                        // Object.wait takes. For example, 2,500,000 ns gives 2 ms and 500,000 ns.
                        long ms = waitNanos / 1000000L;
                        long ns = waitNanos - 1000000L * ms;
                        synchronized (pe) {
                            int nsPart = (int) ns;
                            try {
                                // An interrupt only ends the wait early; the loop then rescans.
                                pe.wait(ms, nsPart);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
        }
    }
}
