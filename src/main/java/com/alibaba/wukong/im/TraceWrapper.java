/*
 * Wraps a Trace so callers need no null checks: with a null trace every logging and ending call
 * does nothing, and wrapRunnable hands back the runnable it was given.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.trace.Trace;

public class TraceWrapper {

    private Trace trace;

    public TraceWrapper(Trace trace) {
        this.trace = trace;
    }

    public void info(String content) {
        if (trace != null) {
            trace.info(content);
        }
    }

    public void error(String content) {
        if (trace != null) {
            trace.error(content);
        }
    }

    /**
     * Passes the id as the second argument of the underlying trace's info call.
     */
    public void infoWithId(String content, String id) {
        if (trace != null) {
            trace.info(content, id);
        }
    }

    public void endTrace() {
        if (trace != null) {
            trace.endTrace();
        }
    }

    public Runnable wrapRunnable(Runnable runnable) {
        if (trace != null) {
            return trace.wrapRunnable(runnable);
        }
        return runnable;
    }

}
