// Stand-in for OkHttp's connection pool internals (LaunchTask runs its cleanup; the real members
// are private): the pooled connections, their limits and the count of calls on each.
package okhttp3;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.connection.RealConnection;

public final class ConnectionPool {
    public final Deque<RealConnection> connections = new ArrayDeque<>();
    public final int maxIdleConnections;
    public final long keepAliveDurationNs;
    public boolean cleanupRunning;

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
    }

    /** Drops the calls on the connection that are gone and gives the number still using it. */
    public int pruneAndGetAllocationCount(RealConnection connection, long now) {
        // Unlike OkHttp, this stub ignores now and neither flags a connection with leaked calls
        // nor backdates idleAtNanos to evict it at once.
        connection.allocations.removeIf(call -> call.get() == null);
        return connection.allocations.size();
    }
}
