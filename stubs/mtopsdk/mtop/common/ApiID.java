/*
 * Stand-in for the mtop client's handle of a running request: cancels it.
 */
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {

    private volatile Future<?> future;
    private volatile boolean cancelled;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean cancelApiCall() {
        cancelled = true;
        Future<?> f = future;
        return f == null || f.cancel(true);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
