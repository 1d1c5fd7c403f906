// Stand-in for a library's dispatch action (see dispatch.BackgroundDispatcher): runs the
// dispatcher's pending work.
package actions;

import dispatch.BackgroundDispatcher;

public final class DispatchAction implements Runnable {
    private final BackgroundDispatcher dispatcher;

    public DispatchAction(BackgroundDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        Runnable work;
        while ((work = dispatcher.pending.poll()) != null) work.run();
    }
}
