/*
 * Stands in for LocalBroadcastManager's pending-broadcast list, and its add tags each record
 * before queuing it. The record's intent gets the current trace id as an extra, and the id's
 * transfer count rises. The record's receivers list is rewrapped as a TraceReceiverList bound to
 * that intent.
 */
package com.alibaba.wukong.im;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class PendingBroadcastList extends ArrayList {
    @Override
    public boolean add(Object object) {
        try {
            Intent intent = (Intent) ReflectUtils.getProperty(object, "intent");
            String traceId = TraceIdManager.currentTraceId();
            if (!TextUtils.isEmpty(traceId)){
                intent.putExtra("com.alibaba.doraemon.TRACEID", traceId);
                TraceIdReference traceIdReference = TraceIdManager.getOrCreate(traceId, "p");
                traceIdReference.incTransferRef();
            }

            // The instanceof check keeps a record from being wrapped twice if it is added again.
            Object receivers = (ArrayList) ReflectUtils.getProperty(object, "receivers");
            if (!(receivers instanceof TraceReceiverList)){
                TraceReceiverList myList = new TraceReceiverList(intent);
                myList.addAll((ArrayList) receivers);
                ReflectUtils.setProperty(object, "receivers", myList);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            DoraemonLog.d("PendingBroadcastsList", e.getMessage()+"");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            DoraemonLog.d("PendingBroadcastsList", e.getMessage()+"");
        }
        // Runs even after a reflection failure, so the broadcast is still queued.
        return super.add(object);
    }
}
