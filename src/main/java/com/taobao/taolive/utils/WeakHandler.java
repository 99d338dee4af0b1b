/*
 * Forwards messages to an IHandler callback held only weakly, so a queued message does not keep
 * the callback alive.
 */
package com.taobao.taolive.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler，防handler造成的内存泄露
 */
public class WeakHandler extends Handler {

    private WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handlerCallback) {
        super();
        mHandler = new WeakReference<>(handlerCallback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback has been collected, incoming messages are dropped silently.
        if (mHandler != null && mHandler.get() != null) {
            mHandler.get().handleMessage(msg);
        }
    }
}
