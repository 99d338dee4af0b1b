package com.taobao.phenix.intf;

/**
 * Handle of one Phenix request: it can be cancelled, after which no listener is called.
 */
public class PhenixTicket {

    private final String url;
    private volatile boolean cancelled;
    private volatile boolean done;
    ITaskDispatcher.TaskId taskId;

    PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean cancel() {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        if (taskId != null) {
            taskId.cancel();
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }

    void setDone() {
        done = true;
    }
}
