/*
 * Wraps Runnables in Messages so registered listeners can watch each message's life: creation
 * callbacks fire in obtainMessage, and the wrapper MessageRunnable fires before- and
 * after-execution callbacks around the work while opening a systrace section. The static block
 * gets reflective access to Handler.mCallback and Message.callback, which run uses only when the
 * wrapped runnable is null, to route the message to its target handler itself. One static listener
 * list is shared by every message.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageUtils {
    private static final String TAG = "MessageUtils";
    /**
     * A copy-on-write list lets listeners be added or removed from any thread while the loops
     * below iterate over a snapshot.
     */
    private static List<MessageLifeCycleListener> sListeners = new CopyOnWriteArrayList<MessageUtils.MessageLifeCycleListener>();
    private static Field sHandlerCallbackField = null;
    private static Field sMessageCallbackFiled = null;
    static {
        // If the Handler field lookup throws, the Message field is never looked up, so both stay
        // null and run skips both reflective paths.
        try {
            sHandlerCallbackField = Handler.class.getDeclaredField("mCallback");
            sHandlerCallbackField.setAccessible(true);
            sMessageCallbackFiled = Message.class.getDeclaredField("callback");
            sMessageCallbackFiled.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is obtained with no target handler, so it gets one only when a Handler sends it.
     * Every listener gets onMessageRecycled, and only after that loop onMessageSend, both on the
     * calling thread at creation time.
     */
    public static Message obtainMessage(Runnable runner) {
        MessageRunnable run = new MessageRunnable(runner);
        Message msg = Message.obtain(null, run);
        // Binding lets run report this message to listeners and find its target handler.
        run.bindMessage(msg);
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageRecycled(msg);
        }
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageSend(msg);
        }
        return msg;
    }

    public static void regMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.add(listener);
    }

    public static void unRegMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.remove(listener);
    }

    public interface MessageLifeCycleListener {
        public void onMessageRecycled(Message msg);

        /** 消息发送之前 */
        public void onMessageSend(Message msg);

        /** 消息执行之前 */
        public void onMessageBeforeExe(Message msg);

        /** 消息执行之后 */
        public void onMessageAfterExe(Message msg);
    }

    /**
     * 方便监控消息执行
     */
    static class MessageRunnable implements Runnable {
        private Runnable mRunnable;
        private Message mMessage;

        MessageRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        public void bindMessage(Message msg) {
            mMessage = msg;
        }

        @Override
        public void run() {
            DoraemonLog.d(TAG, "MessageRunnable run !");
            for (MessageLifeCycleListener listener : sListeners) {
                listener.onMessageBeforeExe(mMessage);
            }
            // Trace sections must be ended once per begin, so endSection runs only if a section
            // was actually opened on an SDK level that supports it.
            boolean traced = false;
            try {
                if (mRunnable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Trace.beginSection(mRunnable.getClass().getName());
                        traced = true;
                    }
                    mRunnable.run();
                } else {
                    if (mMessage == null) {
                        Log.e(TAG, "message runnable is not binded with message");
                        return;
                    }

                    Handler target = mMessage.getTarget();
                    if (target == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // The section name is the handler class plus the message code, for example
                        // "MainHandler/3".
                        Trace.beginSection(target.getClass().getName() + "/" + mMessage.what);
                        traced = true;
                    }
                    // Without a runnable, hand the message to the handler's own Callback if set,
                    // then to handleMessage unless the Callback handled it.
                    if (sHandlerCallbackField != null) {
                        try {
                            // Follows the Handler's own order: its Callback sees the message
                            // first, and handleMessage runs only if the Callback returns false.
                            Handler.Callback mCallback = (Handler.Callback) sHandlerCallbackField.get(target);
                            if (mCallback == null || !mCallback.handleMessage(mMessage)) {
                                target.handleMessage(mMessage);
                            }
                            return;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    if (sMessageCallbackFiled != null) {
                        try {
                            // The message's callback is this MessageRunnable, so it is cleared
                            // first; otherwise dispatchMessage would call run again instead of
                            // handling the message.
                            sMessageCallbackFiled.set(mMessage, null);
                            target.dispatchMessage(mMessage);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // The finally block runs on every exit, including the early returns and a throwing
                // runnable, so after-execution listeners always fire, receiving null when no
                // message was bound.
                if (traced) {
                    Trace.endSection();
                }
                for (MessageLifeCycleListener listener : sListeners) {
                    listener.onMessageAfterExe(mMessage);
                }
            }
        }
    }
}
