/*
 * Makes a trace id travel with each local broadcast sent through the support library's
 * LocalBroadcastManager. The manager's mPendingBroadcasts list is swapped for a
 * PendingBroadcastList, which tags each queued intent with the current trace id and raises its
 * transfer count. The manager's mHandler is swapped for a DispatchHandlerProxy on the same looper.
 * During delivery TraceReceiverList makes the intent's id current; after dispatch the proxy lowers
 * the transfer count and clears that id.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

/**
 * Patch android.support.v4.content.LocalBroadcastManager实现对消息跟踪的支持.
 */
public class LocalBroadcastPatcher {
    /**
     * 为LocalBroadcastManager打patch
     */
    public static void install(Context context){
        LocalBroadcastPatcher.patchBroadcastManager(context);
    }

    private static void patchBroadcastManager(Context context) {
        try {
            Object mPendingBroadcasts = ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts");
            PendingBroadcastList myList = new PendingBroadcastList();
            // Entries already pending are copied into the replacement so nothing queued before the
            // swap is dropped.
            myList.addAll((ArrayList)mPendingBroadcasts);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts", myList);

            //监听消息执行完成
            Object mHandler = (Handler) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mHandler");
            DispatchHandlerProxy myHandler = new DispatchHandlerProxy((Handler) mHandler);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mHandler", myHandler);
        } catch (NoSuchFieldException e) {
            // Either exception only prints the stack trace; if it happens after the list swap, the
            // list stays patched while the handler does not.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    static class DispatchHandlerProxy extends Handler{
        private Handler target;
        public DispatchHandlerProxy(Handler handler){
            // Built on the wrapped handler's looper so messages are still handled on the same
            // thread as before.
            super(handler.getLooper());
            this.target = handler;

        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (this){
                if (target!=null){
                    //---------为防止出现意外做特殊情况处理---------
                    if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode())
                        try {
                            target.dispatchMessage(msg);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    else
                        target.dispatchMessage(msg);

                    // Only messages whose what is 1 end a broadcast's transfer: the id that
                    // TraceReceiverList made current during dispatch has its transfer count
                    // lowered, then the current id is cleared.
                    if (msg.what==1){
                        String curTraceId = TraceIdManager.currentTraceId();
                        if (!TextUtils.isEmpty(curTraceId)){
                            TraceIdReference traceIdReference = TraceIdManager.getOrCreate(curTraceId, "h");
                            traceIdReference.decTransferRef();
                            TraceIdManager.setCurrentTraceId(null);
                        }
                    }
                }
            }
        }
    }
}
