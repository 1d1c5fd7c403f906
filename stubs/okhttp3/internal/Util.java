// Stand-in for OkHttp's internal utilities (see ConnectionPool).
package okhttp3.internal;

import java.io.Closeable;

public final class Util {
    private Util() {
    }

    /** Closes, ignoring any failure to close. */
    public static void closeQuietly(Closeable closeable) {
        // Unlike OkHttp, null is not skipped and runtime failures are swallowed.
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
