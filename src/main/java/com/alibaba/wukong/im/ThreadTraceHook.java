/*
 * Carries the current trace id across thread-pool tasks, Handler messages and local broadcasts.
 * The constructor subscribes to the thread module's task callbacks and to MessageUtils message
 * callbacks, and installs LocalBroadcastPatcher. On submission the submitter's id is stored in
 * pendingTraceIds, keyed by the task object or Message, and its transfer count rises. Before
 * execution the id is made current and the count falls; afterwards the current id is cleared.
 * TracedRunnable and TracedCallable do the same, holding the id in the wrapper itself.
 */
package com.alibaba.wukong.im;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 多线程环境下的TraceId传播／记录
 * <li>通过扩展{@link com.alibaba.doraemon.threadpool.ThreadMonitorTask}实现对线程池调用周期的hook. </li>
 */
public class ThreadTraceHook extends ThreadMonitorTask implements MessageUtils.MessageLifeCycleListener {
    /**
     * Synchronized because it is written at submission and read at execution, which can be on
     * different threads; every execute, cancel and recycle callback removes the entry so tasks and
     * messages are not retained.
     */
    private Map<Object, String> pendingTraceIds = Collections.synchronizedMap(new HashMap<Object, String>());

    public ThreadTraceHook(){
        Thread threadModule = (Thread) Doraemon.getArtifact("THREAD");
        threadModule.start(this, null);
        MessageUtils.regMessageExeListener(this);
        LocalBroadcastPatcher.install(Doraemon.getContext());
    }

    //对Runnable,Callable,Message进行包装，以维护TraceId传递
    public static Runnable wrapRunnable(Runnable runnable){
        return new TracedRunnable(runnable);
    }

    public static Callable<?> wrapCallable(Callable<?> callable){
        return new TracedCallable(callable);
    }

    public static Message obtainMessage(Runnable r) {
        return MessageUtils.obtainMessage(r);
    }

    //线程提交到线程池
    @Override
    public void onThreadStart(Object threadObject, String groupName) {
        String curTraceId = TraceIdManager.currentTraceId();
        if (!TextUtils.isEmpty(curTraceId)){
            pendingTraceIds.put(threadObject, curTraceId);
            TraceIdReference traceIdReference = TraceIdManager.getOrCreate(curTraceId, "t");
            //transfer_ref
            traceIdReference.incTransferRef();
        }
    }
    //线程执行开始前
    @Override
    public void onBeforeThreadExecute(Object threadObject, String groupName) {
        String tempTraceId = pendingTraceIds.get(threadObject);
        if (!TextUtils.isEmpty(tempTraceId)){
            // For pool tasks the pending transfer becomes an active reference: raising the active
            // count before lowering the transfer count means the two are never both zero in
            // between, which is the condition TraceLogger's listener uses to discard the id.
            TraceIdReference traceIdReference = TraceIdManager.getOrCreate(tempTraceId, "b");
            //取出(切换并更新traceId)之前pending的当前traceId
            TraceIdManager.setCurrentTraceId(tempTraceId);
            traceIdReference.incRef();
            traceIdReference.decTransferRef();
        }
        pendingTraceIds.remove(threadObject);
    }
    //线程执行结束后
    @Override
    public void onAfterThreadExecute(Object threadObject, String groupName) {
        String curTraceId = TraceIdManager.currentTraceId();
        // Looked up without creating, so a task that ran with no id adds no cache entry; decRef
        // balances the incRef made before execution.
        TraceIdReference traceIdReference = TraceIdManager.traceCache.get(curTraceId);
        if (traceIdReference!=null)
            traceIdReference.decRef();
        pendingTraceIds.remove(threadObject);
        // Cleared rather than restored, so the pooled worker starts its next task with no id.
        TraceIdManager.setCurrentTraceId(null);
    }
    //线程被取消
    @Override
    public void onThreadCanceled(Object threadObject, String groupName) {
        // Only drops the pending id, so the map does not keep hold of the cancelled task.
        pendingTraceIds.remove(threadObject);
    }

    //Message提交到Handler事件队列
    @Override
    public void onMessageSend(Message message) {
        String curTraceId = TraceIdManager.currentTraceId();
        if (!TextUtils.isEmpty(curTraceId)){
            pendingTraceIds.put(message, curTraceId);
            TraceIdReference traceIdReference = TraceIdManager.getOrCreate(curTraceId, "m");
            //transfer_ref
            traceIdReference.incTransferRef();
        }
    }
    //Message执行开始前
    @Override
    public void onMessageBeforeExe(Message message) {
        String tempTraceId = pendingTraceIds.get(message);
        if (!TextUtils.isEmpty(tempTraceId)){
            TraceIdReference traceIdReference = TraceIdManager.getOrCreate(tempTraceId, "e");
            //取出(切换并更新traceId)之前pending的当前traceId
            TraceIdManager.setCurrentTraceId(tempTraceId);
            // Messages only use the transfer count and take no active reference, so
            // onMessageAfterExe just clears the current id.
            traceIdReference.decTransferRef();
        }
        pendingTraceIds.remove(message);
    }
    //Message执行结束后
    @Override
    public void onMessageAfterExe(Message message) {
        pendingTraceIds.remove(message);
        TraceIdManager.setCurrentTraceId(null);
    }
    //Message被回收
    @Override
    public void onMessageRecycled(Message message) {
        // Removing here keeps a recycled Message, whose object can be obtained again, from
        // carrying an old id.
        pendingTraceIds.remove(message);
    }


    /**
     * Captures the id current on the constructing thread and raises its transfer count there; run
     * lowers the count and makes the id current while the delegate runs on whichever thread
     * executes it.
     */
    public static class TracedRunnable implements Runnable {
        private Runnable delegate;
        private String traceId;
        public TracedRunnable(Runnable runnable){
            delegate = runnable;
            String curTraceId = TraceIdManager.currentTraceId();
            if (!TextUtils.isEmpty(curTraceId)){
                traceId = curTraceId;
                TraceIdReference traceIdReference = TraceIdManager.getOrCreate(traceId, "r");
                traceIdReference.incTransferRef();
            }
        }
        @Override
        public void run() {
            if (delegate!=null){
                // getOrCreate is called even when no id was captured; the returned reference's id
                // is the one made current for the run.
                TraceIdReference traceIdReference = TraceIdManager.getOrCreate(traceId, "r");
                if (!TextUtils.isEmpty(traceId))
                    traceIdReference.decTransferRef();
                TraceIdManager.setCurrentTraceId(traceIdReference.getTraceId());
                delegate.run();
                // Cleared, not restored, after the delegate returns.
                TraceIdManager.setCurrentTraceId(null);
            }
        }
    }

    /**
     * Callable counterpart of TracedRunnable with the same id handling; returns the delegate's
     * result, or null when there is no delegate.
     */
    public static class TracedCallable implements Callable<Object> {
        private Callable<?> delegate;
        private String traceId;

        public TracedCallable(Callable<?> callable) {
            delegate = callable;
            String curTraceId = TraceIdManager.currentTraceId();
            if (!TextUtils.isEmpty(curTraceId)){
                traceId = curTraceId;
                TraceIdReference traceIdReference = TraceIdManager.getOrCreate(traceId, "r");
                traceIdReference.incTransferRef();
            }
        }

        @Override
        public Object call() throws Exception {
            if (delegate != null) {
                Object result = null;
                TraceIdReference traceIdReference = TraceIdManager.getOrCreate(traceId, "r");
                if (!TextUtils.isEmpty(traceId))
                    traceIdReference.decTransferRef();
                TraceIdManager.setCurrentTraceId(traceIdReference.getTraceId());
                result = delegate.call();
                TraceIdManager.setCurrentTraceId(null);
                return result;
            }
            return null;
        }
    }

}
