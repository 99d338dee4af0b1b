/*
 * Receives push messages through its base intent service and hands each message's id and body to
 * NotifyManager; the error and registration callbacks do nothing.
 */
package com.taobao.ishopping;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.ishopping.common.agoo.NotifyManager;

/**
 * Agoo 消息处理类
 */
public class TaobaoIntentService extends TaobaoBaseIntentService{

    /**
     * 处理透传消息
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // Either extra is null when the intent lacks it, and is passed on unchanged.
        String messageId = intent.getStringExtra("id");
        String message = intent.getStringExtra("body");
        // Debug log of the raw id and body before they are handed on.
        Log.d("AGOO Test", "messageId: " + messageId + " , message: " + message);
        NotifyManager.getInstance().notify(context,messageId,message);
    }

    @Override
    protected void onError(Context context, String status) {
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

}
