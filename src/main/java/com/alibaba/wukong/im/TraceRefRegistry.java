/*
 * Finds TraceLogger instances garbage-collected between startTrace and endTrace. register wraps
 * each logger in a weak TraceRefHandle bound to a shared reference queue and marks it started.
 * unregister marks it ended and drops it. collectLeakedRefs drains the queue and returns the trace
 * references of handles that never reached the ended state.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 跟踪{@link TraceLogger#startTrace}与{@link TraceLogger#endTrace}的配对调用, 检出未调用endTrace即被回收的Trace
 */
public class TraceRefRegistry {
    /**
     * Weakly keyed by logger; entries leave on unregister or once the logger is collected.
     */
    private final Map<TraceLogger, TraceRefHandle> refMap = Collections.synchronizedMap(new WeakHashMap<TraceLogger, TraceRefHandle>(10));
    /**
     * Static, so handles from every registry share one queue, and any registry's collectLeakedRefs
     * drains them all.
     */
    private static final ReferenceQueue<Object> gcQueue = new ReferenceQueue<Object>();

    public void register(String tag, TraceIdReference traceRef, TraceLogger tracer){
        TraceRefHandle logRef = new TraceRefHandle(tracer, gcQueue, tag, traceRef);
        logRef.start();
        // Storing the handle in the map keeps it reachable, so it can be enqueued when its logger
        // is collected.
        refMap.put(tracer, logRef);
    }

    public void unregister(TraceLogger tracer){
        TraceRefHandle ref = refMap.get(tracer);
        if (ref!=null){
            ref.end();
            refMap.remove(tracer);
        }

    }

    public List<TraceIdReference> collectLeakedRefs(){
        com.alibaba.wukong.im.TraceRefRegistry.TraceRefHandle ref=(com.alibaba.wukong.im.TraceRefRegistry.TraceRefHandle) gcQueue.poll();
        List<TraceIdReference> errRefs = new ArrayList<TraceIdReference>();
        while(ref!=null){
            //已被回收但未调用endTrace
            if(ref.getState()!= 2){
                // In debug mode the first leaked handle throws, and handles already polled are not
                // returned.
                if (Doraemon.getDebugMode())
                    throw new RuntimeException("Some Places "+ref.getTag()+" should call endTrace !");
                else{
                    if (ref.traceRef!=null)
                    {
                        errRefs.add(ref.traceRef);
                        // The tag is copied onto the reference so the caller can name the leaking
                        // trace in its [T] line.
                        ref.traceRef.setTag(ref.getTag());
                    }
                }
            }
            ref = (TraceRefHandle)gcQueue.poll();
        }
        return errRefs;
    }

    public class TraceRefHandle extends WeakReference<TraceLogger> {
        private int state = 0;
        public String tag = "";
        public TraceIdReference traceRef;

        public TraceRefHandle(TraceLogger tracer, ReferenceQueue<? super TraceLogger> queue, String tag, TraceIdReference traceRef){
            super(tracer, queue);
            this.tag = tag;
            this.traceRef = traceRef;
        }

        //1: 已调用startTrace
        public void start(){
            state = 1;
        }

        //2: 已调用endTrace
        public void end(){
            state = 2;
        }

        public int getState(){
            return state;
        }

        public String getTag(){
            return tag;
        }
    }

}
