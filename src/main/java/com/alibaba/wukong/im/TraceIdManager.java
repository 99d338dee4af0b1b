/*
 * Hands out shared TraceIdReference objects keyed by trace id, creating and caching one on first
 * request, and binds a trace id to the calling thread through a ThreadLocal. getOrCreate holds the
 * class lock while it reads and writes traceCache, a plain HashMap.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * traceid管理类
 * 主要提供根据traceid获取引用实体
 * 提供查询当前线程所使用的traceid
 * 提供设置当前使用的traceid
 */
public class TraceIdManager {

    protected static Map<String, TraceIdReference> traceCache = new HashMap<String, TraceIdReference>();

    private static AtomicInteger idCounter = new AtomicInteger();

    public final static ThreadLocal<String> CURRENT_TRACE_ID = new ThreadLocal<String>();

    /**
     * 根据traceid获取引用实体，若没有提供tracid，
     * 也会新建一个返回。
     * @param traceid 指定的traceid，若为空，先取当前线程的traceid，线程也没有则生成新的
     * @param traceidHeader traceid的前缀
     */
    public synchronized static TraceIdReference getOrCreate(String traceid, String traceidHeader) {
        TraceIdReference ref;
        // With no traceid, the thread's current id is reused; only when the thread has none is a
        // new id generated, bound to the thread and cached. A given traceid is not bound to the
        // thread.
        if (TextUtils.isEmpty(traceid)) {
            //没提供指定traceid时，先看线程里有无，如果线程里有，返回线程流程使用的traceid
            String threadId = CURRENT_TRACE_ID.get();
            if (TextUtils.isEmpty(threadId)) {//无流程则申请新的
                //产生新的traceid，让线程带上新的traceid
                threadId = generateId(traceidHeader);
                setCurrentTraceId(threadId);

                ref = new TraceIdReference(threadId);
                traceCache.put(threadId, ref);
            }else{
                //线程里有traceid，返回该traceid的ref
                ref = traceCache.get(threadId);
                if(ref == null){//缓存里没有，重新新建
                    DoraemonLog.e("TraceId","an thread has traceid,but cache loss it");
                    ref = new TraceIdReference(threadId);
                    traceCache.put(threadId, ref);
                }
            }
        } else {
            //尝试使用指定的traceid返回缓存引用
            ref = traceCache.get(traceid);
            if (ref == null) {
                ref = new TraceIdReference(traceid);
                traceCache.put(traceid, ref);
            }

        }
        return ref;
    }

    private static String generateId(String header){
        // The counter wraps after reaching 46656 (36 cubed): the next call resets it to 0 and
        // increments, so suffixes run 1 to 46656. Example: header "ab", time 1000 ms gives "rs" in
        // base 36, counter 1 gives "1", so the id is "absr1"? No: "ab" + "rs" + "1" = "abrs1".
        idCounter.compareAndSet(36*36*36,0);
        return header+Long.toString(System.currentTimeMillis(),36)+Long.toString(idCounter.incrementAndGet(),36);
    }

    public static String currentTraceId(){
        return CURRENT_TRACE_ID.get();
    }

    public static void setCurrentTraceId(String traceId){
        CURRENT_TRACE_ID.set(traceId);
    }
}
