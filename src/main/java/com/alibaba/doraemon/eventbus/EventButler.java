/*
 * Binds app callbacks, receivers and handlers to an Activity. Each method takes the app's object
 * together with that activity. newCallback returns an object of the requested class cls, and
 * newHandler returns a Handler on the given looper. EventMonitor instances are registered and
 * unregistered separately.
 */
package com.alibaba.doraemon.eventbus;

import com.alibaba.wukong.im.EventMonitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import com.alibaba.doraemon.eventbus.EventButler;

public interface EventButler {
    <T> T newCallback(Object appCallback, Class<T> cls, Activity activity);

    void registerReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter);

    void registerLocalReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter);

    Handler newHandler(Handler.Callback appCallback, Activity activity, Looper looper);

    void registerEventMonitor(EventMonitor monitor);

    void unregisterEventMonitor(EventMonitor monitor);
}
