/*
 * Splits parsed replies by business outcome. A reply whose first ret code is exactly SUCCESS goes
 * to the success hook, and a null reply or any other code goes to the failure hook. Transport and
 * parse errors still arrive through onMtopFailed.
 */
package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.core.RemoteContext;

import java.util.Map;

/**
 * 存在明确业务失败和成功的情况请继承此类
 * @param <T>
 */
public abstract class WTLMtopRemoteCallback<T> extends NewMtopRemoteCallback<T> {

    @Override
    public void onNewMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn<T> json) {
        if (json != null && "SUCCESS".equals(json.getRetCodeAtIndex(0))) {
            onMtopBusinessSuccessReturn(context, extra, json);
        } else {
            onMtopBusinessFailedReturn(context, extra, json);
        }
    }

    public abstract void onMtopBusinessSuccessReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn<T> json);
    public abstract void onMtopBusinessFailedReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn<T> json);
}
