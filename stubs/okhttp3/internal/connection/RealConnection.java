// Stand-in for OkHttp's pooled connection (see ConnectionPool): its socket, the calls on it and
// since when it is idle.
package okhttp3.internal.connection;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class RealConnection {
    public final Socket socket;
    public final List<Reference<Object>> allocations = new ArrayList<>();
    /**
     * OkHttp starts this at Long.MAX_VALUE, while this stub starts it at construction time.
     */
    public long idleAtNanos = System.nanoTime();

    public RealConnection(Socket socket) {
        this.socket = socket;
    }
}
