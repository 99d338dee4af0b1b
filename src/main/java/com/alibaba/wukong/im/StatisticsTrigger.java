/*
 * Broadcasts app foreground and background transitions and periodic ticks to registered listeners
 * from one dedicated HandlerThread. Lifecycle callbacks only post messages, and handleMessage does
 * all the dispatching on that thread, so listener callbacks run off the caller's thread while the
 * listeners lock is held. Each transition cancels both pending tick kinds and schedules the tick
 * that matches the new state. That tick then re-posts itself, so only one tick chain is pending at
 * a time.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计时机触发器
 * 
 * <p>
 * 触发时机
 * <ul>
 * <li>切入后台一段时间(默认30分钟) </li>
 * <li>切回到前台一段时间(默认10分钟) </li> 
 * <ul>
 */
public class StatisticsTrigger implements Handler.Callback {

    private static StatisticsTrigger instance;
    /**
     * Guarded by its own monitor in both addListener and dispatch; listeners are called in
     * registration order, and a listener added twice is called twice.
     */
    private final List<TriggerListener> listeners = new ArrayList<StatisticsTrigger.TriggerListener>();

    /** 触发时机-APP进入到前台*/
    private final static int MSG_ENTER_FOREGROUND = 625015;
    /** 触发时机-APP进入到后台*/
    private final static int MSG_ENTER_BACKGROUND = 625016;
    /** 触发时机-APP驻留在后台一段时间*/
    private final static int MSG_BACKGROUND_TICK = 625024;
    /** 触发时机-APP驻留在前台一段时间*/
    private final static int MSG_FOREGROUND_TICK = 625017;

    /**
     * Posts a message instead of calling listeners directly, so every notification runs on the
     * handler thread in arrival order.
     */
    private APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterForeground() {
            mHandler.sendEmptyMessage(MSG_ENTER_FOREGROUND);
        }

        @Override
        public void onEnterBackground() {
            mHandler.sendEmptyMessage(MSG_ENTER_BACKGROUND);
        }
    };

    /** 触发时机-在后台持续的间隔 */
    private final static int INTERVAL_BACKGROUND = 30 * 60 * 1000;
    /** 触发时机-在前台持续的间隔 */
    private final static int INTERVAL_FOREGROUND = 10 * 60 * 1000;

    private Handler mHandler;

    /**
     * Synchronized so that concurrent first calls create a single instance and register a single
     * listener with the lifecycle monitor.
     */
    public static synchronized StatisticsTrigger getInstance() {
        if (instance == null) {
            instance = new StatisticsTrigger();
        }
        return instance;
    }

    /**
     * 
     * 统计事件触发监听器
     * 
     */
    public interface TriggerListener {
        /**
         * 程序从后台切回前台触发(移动端而言)
         */
        public void onEnterForeground();

        /**
         * 程序切到后台触发(移动端而言)
         */
        public void onEnterBackground();

        /**
         * 程序在后台运行一段时间(比如30分钟触发一次)
         */
        public void onBackgroundTick();

        /**
         * 
         * 程序在前台运行一段时间(比如10分钟触发一次)
         */
        public void onForegroundTick();
    };

    /**
     * Requires the Doraemon artifact registered as "LIFECYCLE" to be a LifecycleMonitor. The first
     * background tick is sent with no delay, so it may reach no listeners if none have been added
     * yet. It then repeats every 1,800,000 ms until the first transition.
     */
    private StatisticsTrigger() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(appStateListener);
        HandlerThread t = new HandlerThread("Doraemon-StatisticsTrigger");
        t.start();
        mHandler = new Handler(t.getLooper(), this);
        mHandler.sendEmptyMessage(MSG_BACKGROUND_TICK);
    }

    public void addListener(TriggerListener listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.add(listeners.size(), listener);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case notifies every listener and then schedules the next tick; returning true marks
        // the message as handled.
        switch (msg.what) {
        case MSG_ENTER_FOREGROUND:
            // Clearing both tick kinds on every transition stops the previous state's ticks,
            // leaving only the chain scheduled below.
            mHandler.removeMessages(MSG_BACKGROUND_TICK);
            mHandler.removeMessages(MSG_FOREGROUND_TICK);

            synchronized (listeners) {
                if (listeners.size() > 0) {
                    for (TriggerListener listener : listeners) {
                        listener.onEnterForeground();
                    }
                }
            }

            // The first foreground tick comes 600,000 ms after entering the foreground, and the
            // MSG_FOREGROUND_TICK case then keeps re-posting it.
            mHandler.sendEmptyMessageDelayed(MSG_FOREGROUND_TICK, INTERVAL_FOREGROUND);
            break;
        case MSG_ENTER_BACKGROUND:
            mHandler.removeMessages(MSG_BACKGROUND_TICK);
            mHandler.removeMessages(MSG_FOREGROUND_TICK);

            synchronized (listeners) {
                if (listeners.size() > 0) {
                    for (TriggerListener listener : listeners) {
                        listener.onEnterBackground();
                    }
                }
            }

            mHandler.sendEmptyMessageDelayed(MSG_BACKGROUND_TICK, INTERVAL_BACKGROUND);
            break;
        case MSG_BACKGROUND_TICK:
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    for (TriggerListener listener : listeners) {
                        listener.onBackgroundTick();
                    }
                }
            }

            // Re-posts itself, so background ticks continue until a transition removes them.
            mHandler.sendEmptyMessageDelayed(MSG_BACKGROUND_TICK, INTERVAL_BACKGROUND);
            break;
        case MSG_FOREGROUND_TICK:
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    for (TriggerListener listener : listeners) {
                        listener.onForegroundTick();
                    }
                }
            }

            mHandler.sendEmptyMessageDelayed(MSG_FOREGROUND_TICK, INTERVAL_FOREGROUND);
            break;
        }
        return true;
    }
}
