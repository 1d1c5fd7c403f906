// Stand-in for a library's session controller (LaunchTask sets it inactive): an active flag
// guarded by LOCK.
package session;

public final class SessionController {
    public static final Object LOCK = new Object();

    private boolean active = true;

    public void setActive(boolean active) {
        synchronized (LOCK) {
            this.active = active;
        }
    }

    public boolean isActive() {
        synchronized (LOCK) {
            return active;
        }
    }
}
