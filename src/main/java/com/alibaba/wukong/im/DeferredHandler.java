/*
 * Hands out a Handler whose messages reach an application Handler.Callback only while one activity
 * is not stopped. CallbackHandler reports each send to monitors (reason 1), then in handleMessage
 * either calls the callback between reasons 2 and 3 or, while deferring, stores a copy keyed by
 * what. The lifecycle methods set deferring on stop, deliver the stored copies on resume, and on
 * destroy report them as discarded (reason 4), drop the callback and unregister. The inner handler
 * locks the outer instance, so its check of callback and deferring never interleaves with those
 * lifecycle changes.
 */
package com.alibaba.wukong.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeferredHandler extends ActivityLifecycleCallbacksCompat {
    private Activity activity;
    private Handler.Callback callback;
    private Handler mHandler;
    // While the activity is stopped, messages are kept (one per what) and delivered on resume
    private boolean deferring = false;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, android.os.Message> deferredMessages = new HashMap<Integer, android.os.Message>();

    /**
     * A null looper makes the handler use the calling thread's Looper, so that thread must have
     * one.
     */
    public DeferredHandler(Activity activity, Handler.Callback callback, Looper looper) {
        super();

        this.activity = activity;
        this.callback = callback;

        if (looper == null) {
            mHandler = new CallbackHandler();
        }
        else {
            mHandler = new CallbackHandler(looper);
        }

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Delivery happens inside this lifecycle callback, not through mHandler's queue, and in
     * HashMap order rather than send order.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                deferring = false;

                if (deferredMessages.size() != 0) {
                    Collection<android.os.Message> messages = deferredMessages.values();
                    Iterator<android.os.Message> iter = messages.iterator();

                    while (iter.hasNext()) {
                        android.os.Message msg = iter.next();

                        EventButlerImpl.notifyMonitors(msg, 2);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // Named e.g. "...DeferredHandler$CallbackHandler/7", or after the
                                // message's Runnable class when it has one.
                                String sectionName = mHandler.getClass().getName() + "/" + msg.what;
                                if (msg.getCallback() != null) {
                                    sectionName = msg.getCallback().getClass().getName();
                                }
                                Trace.beginSection(sectionName);

                                callback.handleMessage(msg);
                            }
                            finally {
                                Trace.endSection();
                            }
                        }
                        else {
                            callback.handleMessage(msg);
                        }

                        EventButlerImpl.notifyMonitors(msg, 3);

                        // Removed only after the callback returns; if it throws, that message and
                        // the ones not yet reached stay stored and the exception leaves this
                        // method.
                        iter.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                deferring = true;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Stored copies are reported discarded one by one before removal; the null callback makes
     * handleMessage ignore later messages.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                this.callback = null;
                this.activity = null;

                if (deferredMessages.size() != 0) {
                    Collection<android.os.Message> messages = deferredMessages.values();
                    Iterator<android.os.Message> iter = messages.iterator();

                    while (iter.hasNext()) {
                        android.os.Message msg = iter.next();

                        EventButlerImpl.notifyMonitors(msg, 4);

                        iter.remove();
                    }
                }

                deferredMessages.clear();

                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        public CallbackHandler() {
            super();
        }

        @Override
        public boolean sendMessageAtTime(android.os.Message msg, long uptimeMillis) {
            EventButlerImpl.notifyMonitors(msg, 1);

            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            synchronized (DeferredHandler.this) {
                // After destroy the callback is null and the message is dropped with no discard
                // report.
                if (callback != null) {
                    if (deferring) {
                        // Reusing the what key means only the latest message per what survives
                        // until resume.
                        deferredMessages.put(msg.what, android.os.Message.obtain(msg));
                    }
                else {
                        EventButlerImpl.notifyMonitors(msg, 2);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // Live delivery names the trace section after the callback class,
                                // unlike replay, which uses the handler class and what.
                                Trace.beginSection(callback.getClass().getName());

                                callback.handleMessage(msg);
                            }
                            finally {
                                Trace.endSection();
                            }
                        }
                        else {
                            callback.handleMessage(msg);
                        }

                        EventButlerImpl.notifyMonitors(msg, 3);
                    }
                }
            }
        }
    }
}
