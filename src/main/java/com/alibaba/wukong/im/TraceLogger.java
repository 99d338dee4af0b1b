/*
 * Logs lines tagged with a trace id and keeps an in-memory copy per trace, so an error can dump
 * the whole trace. startTrace opens a new id, makes it current on the calling thread and registers
 * the instance with TraceRefRegistry. info, the bridge methods and error each build one line,
 * append it at level 0 to the category's CategoryLogger and append it to the trace's
 * TraceLogBuffer. error also writes the buffered lines at level 1. endTrace releases the
 * reference, and the listener from init drops buffers and cache entries for ids no longer
 * referenced.
 */
package com.alibaba.wukong.im;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 实现 {@link Trace}接口, 提供了链路跟踪, 并在出现异常时确保完整日志不丢失
 */
public class TraceLogger implements Trace {
    /**
     * Created at class load, so the thread, message and broadcast hooks are in place on first use
     * of TraceLogger.
     */
    protected static ThreadTraceHook threadHook = new ThreadTraceHook();
    private static TraceRefRegistry refRegistry = new TraceRefRegistry();
    private CategoryLogger writer = null;
    private String category = null;
    private String traceId;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private TraceIdReference traceRef;
    private TraceLogBuffer logBuffer;

    /**
     * Together these hold at most 30 buffers, oldest evicted first; both are guarded by the
     * logBuffersById lock.
     */
    public static final ArrayList<String> recentTraceIds=new ArrayList<String>(30);
    public static final HashMap<String, TraceLogger.TraceLogBuffer> logBuffersById=new HashMap<String, TraceLogBuffer>(30);

    public static void init() {
        TraceIdReference.ReferenceListener listener = new TraceIdReference.ReferenceListener() {
            @Override
            public void onRefChanged(
                    TraceIdReference ref) {
                // Cleanup waits until both counts are zero, that is, no thread holds the trace and
                // no handoff is still pending.
                if (ref.getTransferRefCount()==0){
                    if (ref.getRefCount()==0){
                        String traceId = ref.getTraceId();
                        synchronized (logBuffersById) {
                            logBuffersById.remove(traceId);
                            recentTraceIds.remove(traceId);
                        }
                        TraceIdManager.traceCache.remove(traceId);
                    }
                }
            }
        };
        TraceIdReference.addListener(listener);
    }


    @Override
    public void startTrace(String tag, String category, String... msgs){
        try{
            writer = CategoryLogger.getLogger(category);
            this.category = category;

            // Only the first call per instance opens a trace; later calls only switch writer and
            // category until endTrace resets traceRef.
            if (traceRef==null)
            {
                traceRef = TraceIdManager.getOrCreate(null,"s");
                traceId = traceRef.getTraceId();

                traceRef.incRef();
                TraceIdManager.setCurrentTraceId(traceId);

                if (!TextUtils.isEmpty(tag))
                {
                    // The tag goes first so it lands in the message field: tag "login" with msgs
                    // {"a","b"} becomes {"login","a","b"}, logged with "a" in the third field,
                    // "login" in the sixth and "b" last.
                    String[] tmp = new String[msgs.length+1];
                    tmp[0] = tag;
                    System.arraycopy(msgs, 0, tmp, 1, msgs.length);
                    info(tmp);
                }

                refRegistry.register(tag, traceRef, this);
                // Loggers collected without endTrace are found here; each leaked reference's count
                // is lowered once, and a [T] line naming its tag goes into this trace.
                List<TraceIdReference> errRefs = refRegistry.collectLeakedRefs();
                for (TraceIdReference errRef:errRefs){
                    errRef.decRef();
                    String content = buildLogLine("[T]", "traceErr: "+errRef.getTag() + " should call endTrace !");
                    writer.appendLog(content, 0);
                    appendToBuffer(content, false);
                }
            }
        } catch (NoSuchMethodError e)
        {
            DoraemonLog.e("Trace", e.getMessage()+"");
        }

    }

    @Override
    public void endTrace() {
        if (traceRef != null) {
            // Marks the registry handle ended, so later collection of this logger is not reported
            // as a leak.
            refRegistry.unregister(this);
        }
        if (traceRef!=null){
            int ref = traceRef.decRef();
            // The current id is cleared only when no holder remains; traceId keeps its value, and
            // a null traceRef lets the next startTrace open a fresh trace.
            if (ref==0){
                TraceIdManager.setCurrentTraceId(null);
            }
            traceRef = null;
        }
    }

    @Override
    public void info(String ... msgs){
        // In debug mode, logging before startTrace fails at once.
        if (Doraemon.getDebugMode()) {
            if (TextUtils.isEmpty(traceId))
                throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        String content = buildLogLine("[I]", msgs);
        writer.appendLog(content, 0);
        appendToBuffer(content, false);
    }

    //时间    traceId logId  level tag msg throwable
    private String buildLogLine(String level, String ... msgs){
        String tmpStr1 = "", tmpStr2 = "", tmpStr3 = "";
        if (msgs!=null){
            // One message fills the sixth field; two fill the sixth and third; three or more fill
            // the sixth, third and seventh, and any extras are ignored.
            switch (msgs.length){
                case 1: tmpStr2 = msgs[0]; break;
                case 2: tmpStr2 = msgs[0]; tmpStr1 = msgs[1]; break;
                default: tmpStr2 = msgs[0]; tmpStr1 = msgs[1]; tmpStr3 = msgs[2];
            }
        }

        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        String content;

        try{
            ddStringBuilder.append (dateFormat.format(new Date()));
        }catch (NoSuchFieldError e){
            ddStringBuilder.append("");
        }
        try{
            // Fields are joined by the 0x01 character: bridge("A","B") on trace T gives time, T,
            // B, [B], an empty field, A, an empty last field, then a newline.
            ddStringBuilder.append((char) 0x01).append(traceId).append((char) 0x01).append(tmpStr1).append((char) 0x01).append(level).append((char) 0x01).append("").append((char)0x01)
                    .append(tmpStr2).append((char) 0x01).append(tmpStr3).append("\n");
            content = ddStringBuilder.toString();
        }catch(ArrayIndexOutOfBoundsException e){
            StringBuilder sb = new StringBuilder();
            sb.append(dateFormat.format(new Date())).append((char)0x01).append(traceId).append((char)0x01).append(tmpStr1).append((char)0x01).append(level).append((char)0x01).append("").append((char)0x01)
                    .append(tmpStr2).append((char)0x01).append(tmpStr3).append("\n");
            content = sb.toString();
        }
        return content;
    }

    @Override
    public void bridge(String nodeA, String nodeB){
        if (Doraemon.getDebugMode()){
            if (TextUtils.isEmpty(traceId))
                throw new RuntimeException("You should call startTraceLog firstly !!");
        }

        String content = buildLogLine("[B]", nodeA, nodeB);
        writer.appendLog(content, 0);
        appendToBuffer(content, false);
    }

    @Override
    public void bridgeFrom(String nodeA){
        if (Doraemon.getDebugMode()){
            if (TextUtils.isEmpty(traceId))
                throw new RuntimeException("You should call startTraceLog firstly !!");
        }

        // Same [B] line as bridge, with this trace's id as the second node.
        String content = buildLogLine("[B]", nodeA, this.traceId);
        writer.appendLog(content, 0);
        appendToBuffer(content, false);
    }
    @Override
    public void bridgeTo(String nodeB){
        if (Doraemon.getDebugMode()){
            if (TextUtils.isEmpty(traceId))
                throw new RuntimeException("You should call startTraceLog firstly !!");
        }

        String content = buildLogLine("[B]", this.traceId, nodeB);
        writer.appendLog(content, 0);
        appendToBuffer(content, false);
    }

    @Override
    public void error(String ... msgs){
        if (Doraemon.getDebugMode()){
            if (TextUtils.isEmpty(traceId))
                throw new RuntimeException("You should call startTraceLog firstly !!");
        }

        String content = buildLogLine("[E]", msgs);
        // The single line goes to level 0 as usual; appendToBuffer then returns everything
        // buffered for this trace including this line, written at level 1. Example: two info lines
        // then an error put three lines at level 1, and the buffer is emptied, so a later error
        // dumps only lines after this one.
        writer.appendLog(content, 0);
        content = appendToBuffer(content, true);
        writer.appendLog(content, 1);
    }


    /**
     * Synchronized on the logger; the buffer is fetched once and kept in logBuffer, so an eviction
     * from logBuffersById does not stop this instance appending to it.
     */
    private synchronized String appendToBuffer(String content, boolean isError){

        if (logBuffer==null) logBuffer = getOrCreateLogBuffer(category, traceId, true);
        TraceLogBuffer thisBuffer = logBuffer;

        if (thisBuffer!=null){
            thisBuffer.buffer.append(content);
            content = thisBuffer.buffer.toString();
            thisBuffer.hasError = thisBuffer.hasError || isError;
            if (isError){
                thisBuffer.buffer.setLength(0);
            }
        }

        return content;
    }

    @Override
    public Runnable wrapRunnable(Runnable runnable) {
        return ThreadTraceHook.wrapRunnable(runnable);
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        return ThreadTraceHook.wrapCallable(callable);
    }

    @Override
    public Message obtainMessage(Runnable r) {
        return ThreadTraceHook.obtainMessage(r);
    }

    @Override
    public void fill2OutputStream(OutputStream os, String category, int level, Date from, Date to) {
        // Level 0 holds every line and level 1 the error dumps, so higher levels are rejected;
        // this call also replaces the instance's writer with the requested category's logger.
        if (level>1)
            throw new RuntimeException("the trace level is not supported");
        writer = CategoryLogger.getLogger(category);
        writer.exportLogs(from, to, level, os);
    }

    // 获取traceId对应的缓存Buffer
    private TraceLogBuffer getOrCreateLogBuffer(String category, String traceId, boolean isNew){
        TraceLogger.TraceLogBuffer logCache = null;
        synchronized (logBuffersById) {
            try{
                logCache = logBuffersById.get(traceId);
            }catch (ArrayIndexOutOfBoundsException e){
                logCache = null;
            }
            if (logCache==null && isNew){
                logCache = new TraceLogger.TraceLogBuffer();
                logCache.traceId = traceId;
                logCache.category = category;
                logBuffersById.put(traceId, logCache);
                recentTraceIds.add(traceId);

                // Example: adding the 31st id makes the size 31, so the oldest id and its buffer
                // are removed, leaving 30.
                if (recentTraceIds.size()>30){
                    String tmpId = recentTraceIds.remove(0);
                    logBuffersById.remove(tmpId);
                }
            }
        }
        return logCache;
    }

    //待写缓冲区
    public static class TraceLogBuffer{
        public String traceId;
        boolean hasError = false;//Trace是否有错误日志
        /**
         * Holds the lines appended since the last error dump.
         */
        public StringBuffer buffer = new StringBuffer();
        public String category = null;
    }

}
