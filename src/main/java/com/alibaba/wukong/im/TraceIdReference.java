package com.alibaba.wukong.im;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * traceid引用计数，关联当前线程，其中线程计数记录
 * 同一线程中相同traceid的叠加计数
 */
public class TraceIdReference {

    /**
     * Counts per thread id for the calling thread's incRef and decRef calls; entries are removed
     * when they reach zero.
     */
    private Map<Long, Integer> threadRefCounts = new HashMap<Long, Integer>();
    private int transferCount = 0;
    private int refCount = 0;

    private String traceId;
    private String tag;

    /**
     * Tracks one trace id with a total reference count, a count per calling thread and a separate
     * transfer count. Every change runs all static listeners while this object's lock is held; the
     * copy-on-write list lets addListener run during that iteration.
     */
    protected TraceIdReference(String traceid) {
        traceId = traceid;
    }

    /**
     * Returns the calling thread's count after the increment; two calls on one thread return 1
     * then 2, while refCount counts calls from all threads.
     */
    public synchronized int incRef() {
        refCount++;

        //1.1 线程里无则按新流程的状态起
        long threadId = Thread.currentThread().getId();

        Integer count = threadRefCounts.get(threadId);
        if (count == null) {
            count = 1;
            threadRefCounts.put(threadId, count);
        } else {
            threadRefCounts.put(threadId, ++count);
        }

        for (ReferenceListener l : sListeners) {
            l.onRefChanged(this);
        }

        return count;
    }

    /**
     * Returns the thread's remaining count, 0 when its entry is removed or was absent. The total
     * and the thread's count are lowered independently, so a thread that never called incRef still
     * lowers refCount.
     */
    public synchronized int decRef() {
        if (refCount > 0) {
            refCount--;
        } else {
            Log.e("TraceIdReference", "ref is 0,can't dec");
        }

        long threadId = Thread.currentThread().getId();

        int count = 0;
        Integer c = threadRefCounts.get(threadId);
        if (c != null) {
            count = c - 1;
            if (count > 0) {
                threadRefCounts.put(threadId, count);
            } else {
                threadRefCounts.remove(threadId);
            }
        } else {
            Log.e("TraceIdReference", "thread ref is 0,can't dec");
        }

        for (ReferenceListener l : sListeners) {
            l.onRefChanged(this);
        }
        return count;
    }

    /**
     * The transfer count is kept apart from refCount and the per-thread map, and is floored at
     * zero by decTransferRef.
     */
    public synchronized void incTransferRef() {
        transferCount++;
        for (ReferenceListener l : sListeners) {
            l.onRefChanged(this);
        }
    }

    public synchronized void decTransferRef() {
        if (transferCount > 0) {
            transferCount--;
        } else {
            Log.e("TraceIdReference", "TransferRefCount is 0,can't dec");
        }

        for (ReferenceListener l : sListeners) {
            l.onRefChanged(this);
        }
    }

    public synchronized int getTransferRefCount() {
        return transferCount;
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTraceId() {
        return traceId;
    }


    private static List<ReferenceListener> sListeners = new CopyOnWriteArrayList<ReferenceListener>();

    public static synchronized void addListener(ReferenceListener listener) {
        sListeners.add(listener);
    }

    public interface ReferenceListener {
        public void onRefChanged(TraceIdReference traceIdReference);
    }
}
