/*
 * Receiver list for one queued broadcast: each get makes the intent's stored trace id current, so
 * it is set while receivers are dispatched.
 */
package com.alibaba.wukong.im;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public class TraceReceiverList extends ArrayList{
    private Intent intent;
    public TraceReceiverList(Intent intent){
        this.intent = intent;
    }
    @Override
    public Object get(int index) {
        String traceId = intent.getStringExtra("com.alibaba.doraemon.TRACEID");
        if (!TextUtils.isEmpty(traceId)){
            TraceIdManager.setCurrentTraceId(traceId);
        }

        return super.get(index);
    }
}
