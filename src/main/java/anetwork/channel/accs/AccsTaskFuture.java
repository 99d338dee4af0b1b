/*
 * Future returned for AccsTask requests that use listener callbacks. It supports only
 * cancellation, which forwards to AccsTask.cancelTask(); results reach the caller through the
 * listener.
 */
package anetwork.channel.accs;

import anetwork.channel.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AccsTaskFuture implements Future {
    private boolean     isCanceled;
    private AccsTask accsTask;

    public AccsTaskFuture(AccsTask accsTask){
        this.accsTask = accsTask;
    }

    /**
     * Always returns true and marks the future cancelled, even if the task had already finished
     * and cancelTask() returned without effect.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        accsTask.cancelTask();
        isCanceled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return isCanceled;
    }

    /**
     * Completion cannot be queried or read here; isDone and both get overloads throw.
     */
    @Override
    public boolean isDone() {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Response get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
