package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.attribution.LaunchTask;
import app.collections.CollectionToArrayKt;
import dispatch.BackgroundDispatcher;
import okhttp3.ConnectionPool;
import okhttp3.internal.connection.RealConnection;
import session.SessionController;

/** LaunchTask's library kinds and the collection helpers. */
public class LibraryTasksTest {
    @Test
    public void poolCleanupEvictsConnectionIdlePastKeepAlive() throws Exception {
        ConnectionPool pool = new ConnectionPool(5, 1, TimeUnit.SECONDS);
        RealConnection idle = new RealConnection(new Socket());
        idle.idleAtNanos = System.nanoTime() - TimeUnit.SECONDS.toNanos(2);
        pool.connections.add(idle);
        pool.cleanupRunning = true;
        new LaunchTask(pool).run();
        assertTrue(pool.connections.isEmpty());
        assertTrue(idle.socket.isClosed());
        assertFalse(pool.cleanupRunning);
    }

    @Test
    public void dispatchRunsPendingWorkOnDispatcherExecutor() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "dispatcher"));
        BackgroundDispatcher dispatcher = new BackgroundDispatcher(executor);
        String[] ranOn = new String[1];
        dispatcher.pending.add(() -> ranOn[0] = Thread.currentThread().getName());
        new LaunchTask(dispatcher).run();
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("dispatcher", ranOn[0]);
    }

    @Test
    public void sessionTaskLeavesControllerInactive() {
        SessionController controller = new SessionController();
        new LaunchTask(controller).run();
        assertFalse(controller.isActive());
    }

    @Test
    public void toArrayGivesElementsAndMarksEndInCallersArray() {
        assertArrayEquals(new Object[] {"a", "b"}, CollectionToArrayKt.toArray(List.of("a", "b")));
        assertSame(CollectionToArrayKt.EMPTY_ARRAY, CollectionToArrayKt.toArray(List.of()));
        Object[] array = {"x", "x", "x", "x"};
        assertSame(array, CollectionToArrayKt.toArray(List.of("a", "b"), array));
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, array);
    }
}
