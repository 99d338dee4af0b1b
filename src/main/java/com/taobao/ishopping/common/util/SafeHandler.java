/*
 * Wraps Handler with a per-instance alive flag and a process-wide debug switch. destroy flips the
 * flag so later sends return false; isDebugMode, shared by all instances, decides whether handling
 * errors propagate. After each handled message its fields are reset.
 */
package com.taobao.ishopping.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    static boolean isDebugMode = false;

    private boolean isAlive = true;

    public static void setDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    public SafeHandler() {
        super();
    }

    public SafeHandler(Callback callback) {
        super(callback);
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // A refused message is never queued.
        if (!isAlive) {
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    // Drops messages once destroyed; outside debug mode, exceptions from handling are swallowed.
    @Override
    public void dispatchMessage(Message msg) {

        if (!isAlive) {
            return;
        }

        if (isDebugMode) {
            super.dispatchMessage(msg);
        } else {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after handling, including a swallowed failure; in debug mode a thrown exception
        // skips it.
        clearMsg(msg);
    }

    /**
     * 回收message对象中的所有引用
     *
     * @param msg
     */
    public void clearMsg(Message msg) {
        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = null;
        msg.replyTo = null;
        msg.setTarget(null);
    }

    public void destroy() {
        // Messages already queued stay in the queue but are dropped when dispatched.
        isAlive = false;
    }
}
