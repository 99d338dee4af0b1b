/*
 * Routes metric records by group number to one of two singleton loggers, and flushes both each
 * time the state they are tagged with (network type, foreground state, account) is about to
 * change. The static fields netType, uid and isForeground hold that state; each listener flushes
 * first and updates the field afterwards, so pending data is flushed under the old values. The
 * constructor registers a connectivity receiver, an account listener and a lifecycle listener.
 * fill2OutputStream flushes everything and exports the per-account CategoryLogger files.
 */
package com.alibaba.wukong.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.doraemon.trace.PerfLog;
import com.alibaba.doraemon.utils.NetworkUtils;

import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

/**
 * 指标日志输出分类
 */
public class PerfLogger implements PerfLog {

    /**
     * Network description from NetworkUtils, set in the constructor and replaced by the receiver
     * only after a flush task for the old value has been queued.
     */
    public static String netType;
    /**
     * Picks the CategoryLogger category "_perflog_" + uid; the empty default gives the category
     * "_perflog_".
     */
    public static String uid = "";

    public static boolean isForeground = false;

    /**
     * 监听当前网络状态变化
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both static values are copied first because netType is overwritten right after the
            // task is queued, and the task may run later; without the copies the flush could be
            // tagged with the new network.
            final String oldNetType = netType;
            final boolean isforeground = isForeground;
            com.alibaba.doraemon.threadpool.Thread ddThread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            ddThread.addThread2Group("_perflog_");
            ddThread.start(new Runnable() {
                @Override
                public void run() {
                    DDPerfLogger.getInstance().flush(isforeground, oldNetType);
                    PerfLogger3.getInstance().flush(isforeground, oldNetType);
                }
            });
            netType = NetworkUtils.getNetInfo(context);
        }
    };

    /**
     * 生命周期监听器
     */
    private StatisticsTrigger.TriggerListener lifecycleListener = new StatisticsTrigger.TriggerListener() {

        @Override
        public void onEnterForeground() {
            // Passes false, the state being left, so data gathered in the background is flushed
            // under that state before isForeground flips; onEnterBackground mirrors this with
            // true.
            DDPerfLogger.getInstance().flush(false, netType);
            PerfLogger3.getInstance().flush(false, netType);
            isForeground = true;
        }

        @Override
        public void onEnterBackground() {
            DDPerfLogger.getInstance().flush(true, netType);
            PerfLogger3.getInstance().flush(true, netType);
            isForeground = false;
        }

        @Override
        public void onForegroundTick() {
        }

        @Override
        public void onBackgroundTick() {
        }
    };

    /**
     * 账号监听器
     */
    private StatisticsListener statisticsListener = new StatisticsListener() {

        @Override
        public void onUserChanged(final String uid) {
            // The parameter uid shadows the static field; PerfLogger.uid still holds the previous
            // account until the last step of the task.
            com.alibaba.doraemon.threadpool.Thread ddThread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            ddThread.addThread2Group("_perflog_");
            ddThread.start(new Runnable() {
                public void run() {

                    // These flushes read isForeground and netType when the task runs, not when the
                    // account changed.
                    DDPerfLogger.getInstance().flush(isForeground, netType);
                    PerfLogger3.getInstance().flush(isForeground, netType);

                    // This drains the category of the previous account, so it must run before
                    // PerfLogger.uid is replaced. After the change, getLogger would return the
                    // new account's logger instead.
                    CategoryLogger.getLogger("_perflog_" + PerfLogger.uid).flushBuffers();

                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        DoraemonLog.d("PerfLogImpl", "uid changed oldUid=" + PerfLogger.uid + " uid=" + uid);
                    }

                    PerfLogger.uid = uid;
                }
            });
        }

        @Override
        public void onDurationEvent(DurationEvent event) {
        }
    };;
    
    public PerfLogger(Context context) {
        // Sets the "_perflog_" thread group's concurrency to one before registering the listeners
        // that submit to that group, then seeds netType from the current connection.
        com.alibaba.doraemon.threadpool.Thread ddThread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        ddThread.addThread2Group("_perflog_");
        ddThread.setGroupConcurrents(1);
        
        IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netReceiver, intentFilter);
        netType = NetworkUtils.getNetInfo(context);

        Statistics statistics =  (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.registerStatisticsListener(statisticsListener);

        StatisticsTrigger.getInstance().addListener(lifecycleListener);
    }

    /**
     * Group 65502 goes to PerfLogger3 and 65503 to DDPerfLogger; any other group, or an empty
     * module or monitor point, is dropped silently. The other overloads route the same way.
     */
    @Override
    public void info(int group, String module, String monitorPoint, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }
        if (65502 == group) {
            PerfLogger3.getInstance().recordValue(module, monitorPoint, value);
        } else if(65503 == group) {
            DDPerfLogger.getInstance().recordValue(module, monitorPoint, value);
        }
    }

    @Override
    public void info(int group, String module, String monitorPoint, String arg, double value) {
        // Unlike the overload that takes a foreground flag, this one also drops an empty arg.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint) || TextUtils.isEmpty(arg)) {
            return;
        }
        if (65502 == group) {
            PerfLogger3.getInstance().recordArgValue(module, monitorPoint, arg, value);
        } else if(65503 == group) {
            DDPerfLogger.getInstance().recordArgValue(module, monitorPoint, arg, value);
        }
    }

    @Override
    public void info(int group, String module, String monitorPoint, Map<String, String> measures, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint) || measures == null) {
            return;
        }

        if (65502 == group) {
            PerfLogger3.getInstance().recordMeasures(module, monitorPoint, measures, value);
        } else if(65503 == group) {
            DDPerfLogger.getInstance().recordMeasures(module, monitorPoint, measures, value);
        }
    }

    @Override
    public void info(int group, String module, String monitorPoint, boolean isFroeground,
                     String netType, String arg, double value) {
        // Here arg only has to be non-null, so an empty string is passed on; the flag and network
        // type come from the caller rather than the static fields.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint) || arg == null) {
            return;
        }
        if (65502 == group) {
            PerfLogger3.getInstance().reportArgValue(module, monitorPoint, isFroeground, netType, arg, value);
        } else if(65503 == group) {
            DDPerfLogger.getInstance().reportArgValue(module, monitorPoint, isFroeground, netType, arg, value);
        }
    }

    @Override
    public void info(int group, String module, String monitorPoint, boolean isFroeground,
                     String netType, Map<String, String> measures, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint) || measures == null) {
            return;
        }

        if (65502 == group) {
            PerfLogger3.getInstance().reportMeasures(module, monitorPoint, isFroeground, netType, measures, value);
        } else if(65503 == group) {
            DDPerfLogger.getInstance().reportMeasures(module, monitorPoint, isFroeground, netType, measures, value);
        }
    }

    @Override
    public void fill2OutputStream(OutputStream os, String uid, Date from, Date to) {
        // The uid parameter, which may differ from the static uid, picks the category; its
        // flushBuffers can block up to ten seconds waiting for write tasks, and exportLogs copies
        // file index 0 ("trace_info.log") hour by hour from from to to.
        DDPerfLogger.getInstance().flush(isForeground, netType);
        
        PerfLogger3.getInstance().flush(isForeground, netType);
        
        CategoryLogger.getLogger("_perflog_" + uid).flushBuffers();
        CategoryLogger.getLogger("_perflog_" + uid).exportLogs(from, to, 0, os);

        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            DoraemonLog.d("PerfLogImpl", "uid " + uid + "receiver perf push ,and call fill2OutputStream !!");
        }

    }
}
