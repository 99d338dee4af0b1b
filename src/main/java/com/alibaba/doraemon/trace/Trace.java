/*
 * Traces work under a tag and a category between startTrace and endTrace. It records info and
 * error messages and links between nodes, and it offers wrappers for Runnables, Callables and
 * Messages. fill2OutputStream writes records filtered by category, level and date range.
 */
package com.alibaba.doraemon.trace;

import android.os.Message;
import com.alibaba.doraemon.trace.Trace;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

public interface Trace {
    void startTrace(String tag, String category, String... msgs);

    void endTrace();

    void info(String ... msgs);

    void bridge(String nodeA, String nodeB);

    void bridgeFrom(String nodeA);

    void bridgeTo(String nodeB);

    void error(String ... msgs);

    Runnable wrapRunnable(Runnable runnable);

    Callable<?> wrapCallable(Callable<?> callable);

    Message obtainMessage(Runnable r);

    void fill2OutputStream(OutputStream os, String category, int level, Date from, Date to);
}
