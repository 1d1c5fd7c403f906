// Stand-in for a library's background dispatcher (LaunchTask hands it a DispatchAction): the
// work waiting to be dispatched and the executor it runs on.
package dispatch;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public final class BackgroundDispatcher {
    public final Executor executor;
    public final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public BackgroundDispatcher(Executor executor) {
        this.executor = executor;
    }
}
