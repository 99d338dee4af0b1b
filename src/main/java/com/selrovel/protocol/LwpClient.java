/*
 * Sets up the client SDK as a process-wide singleton and ties its parts together on init: network
 * helpers, logging, a task executor, a server selector, the ConnectionManager, a log uploader,
 * broadcast receivers, a repeating alarm and push command handlers. init does its work only on the
 * first call. The repeating RTC_WAKEUP alarm either sends a broadcast to tickReceiver, when no
 * service class was given, or starts the given service. tickReceiver calls heartbeat, which keeps
 * the connection alive and uploads logs. destroy undoes the alarm and receivers and clears the
 * singleton, so the next getInstance builds a fresh client.
 */
package com.selrovel.protocol;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.Foreground;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.config.ConfigCommand;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.LogReporter;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.LogcatLogger;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.schedule.VipServerSelector;
import com.selrovel.protocol.thread.HandlerExecutor;
import com.selrovel.protocol.thread.TaskExecutor;
import com.selrovel.protocol.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(8)
public class LwpClient {
    /**
     * Set from false to true once by init and never reset, so one instance can be initialized only
     * once. A new instance created after destroy starts at false again.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private Context appContext;
    private Application application;
    private ConnectionManager core;
    private Class<? extends LWPService> serviceClass;
    private Logger log = LogManager.getSdkLogger();
    private static LwpClient instance;
    /**
     * The same action string builds the alarm intent in startKeepAlive and stopKeepAlive and the
     * filter for tickReceiver, so the alarm, its cancellation and the receiver all match one
     * another.
     */
    public static String tickAction = "tick";
    private AlarmManager alarmManager;
    private LogUploader logUploader;

    private LwpClient() {
    }

    public static synchronized LwpClient getInstance() {
        if (instance == null)
            instance = new LwpClient();
        return instance;
    }

    /**
     * Passes a null extension, so init tries to load one from manifest meta-data.
     */
    public void init(Application app, Context context, Class<? extends LWPService> serviceClass) {
        init(app, context, serviceClass, null);
    }

    /**
     * Passes no service class, so heartbeats arrive as broadcasts to tickReceiver.
     */
    public void init(Application app, Context context, Extension ext) {
        init(app, context, null, ext);
    }

    /**
     * @param serviceClass 可以为空，为空时使用广播作为心跳
     */
    public void init(Application app, Context context, Class<? extends LWPService> serviceClass, Extension ext) {
        // compareAndSet lets only the first caller through, even when two threads call init at
        // once. Any later call just logs and returns.
        if (!initialized.compareAndSet(false, true)) {
            log.error("[Init] LWP has initialized");
            return;
        }
        NetworkUtils.init(context);
        this.appContext = context;
        this.application = app;
        this.serviceClass = serviceClass;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        LogManager.setLogger(new LogcatLogger());
        try {
            // A failure to get the external logs directory is logged and init carries on.
            LogManager.init(context.getExternalFilesDir("logs"));
        } catch (Throwable e) {
            log.error("[Init] lwp logs getExternalFilesDir error " + e.getMessage());
        }
        TaskExecutor ioExecutor = new HandlerExecutor();
        // Fetched again after LogManager.setLogger and init, replacing the value taken when the
        // field was initialized.
        this.log = LogManager.getSdkLogger();

        if (ext == null) {
            // Needs appContext, which was set above, because readMetaData reads the manifest
            // through it.
            ext = loadExtension(context);
        }
        if (ext != null) {
            Config.vhost = ext.vhost();
        }

        VipServerSelector scheduleEngine = new VipServerSelector(ioExecutor, ext);
        core = new ConnectionManager(ioExecutor, ext, scheduleEngine);

        logUploader = new LogUploader(ioExecutor, core);
        logUploader.setLogger(log);
        logUploader.setPerfLogger(LogManager.getPerfLogger());
        LogReporter.setIoExecutor(ioExecutor);

        try {
            // A registration failure is logged and init continues with the alarm and handlers.
            // tickReceiver is registered only without a service class, because only then does the
            // alarm send a broadcast.
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (this.serviceClass == null) {
                context.registerReceiver(tickReceiver, new IntentFilter(tickAction));
            }
        } catch (Exception e) {
            log.errorWithCause("[init] init receiver error", e);
        }

        // Must run after alarmManager and serviceClass are assigned, because both decide the
        // alarm's target.
        startKeepAlive();

        LWP.subscribe("/push/lwp", new CommandHandler(ioExecutor));
        CommandHandler.register("log", logUploader);
        CommandHandler.register("aladdin", scheduleEngine);
        CommandHandler.register("conf", new ConfigCommand(ioExecutor));

        // Foreground tracking is skipped when no Application is given or the API level is below
        // 14.
        if (application != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Foreground.init(app);
        }
        log.error("[Init] LWP initialized done");
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Depends on core being set; it is built before this receiver is registered.
            core.onNetworkChanged(NetworkUtils.getNetworkState(context));
        }
    };

    BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heartbeat();
        }
    };

    /**
     * Catching Throwable keeps any failure from escaping into the receiver or service that
     * triggered the heartbeat. If keepAlive throws, uploadLogs is skipped for that tick.
     */
    public void heartbeat() {
        try {
            core.keepAlive();
            logUploader.uploadLogs();
        } catch (Throwable t) {
            log.errorWithCause("[heartbeat] LWP heartbeat ", t);
        }
    }

    /**
     * The class named by "lwp.extension" needs a public constructor taking a Context. A missing
     * class, a missing constructor or a failed construction is logged and gives null.
     */
    private Extension loadExtension(Context context) {
        try {
            String extClassName = readMetaData("lwp.extension");
            if (extClassName != null) {
                Class<? extends Extension> extClass = (Class<? extends Extension>) Class.forName(extClassName);
                Extension ext = extClass.getConstructor(Context.class).newInstance(context);
                return ext;
            }
        } catch (Exception e) {
            if (log != null)
                log.errorWithCause("[Init] get extension error", e);
        }
        return null;
    }

    /**
     * Returns null when the key is absent or the package is not found. A missing metaData bundle
     * raises an exception here, which loadExtension catches.
     */
    private String readMetaData(String key) {
        String value = null;
        try {
            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    private void startKeepAlive() {
        try {
            PendingIntent pi;
            // start and stop build the intent the same way, with request code 0 and flags 0, so
            // the PendingIntent in stopKeepAlive matches the one scheduled here.
            if (serviceClass == null) {
                Intent intent = new Intent(tickAction);
                pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
            } else {
                Intent intent = new Intent(appContext, serviceClass);
                intent.setAction(tickAction);
                pi = PendingIntent.getService(appContext, 0, intent, 0);
            }
            // The first fire comes one interval after now, then one every interval. With an
            // interval of 60000 ms, a client started at time T fires at T+60s, T+120s and so on.
            // RTC_WAKEUP wakes the device for each fire.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Config.heartbeatInterval,
                        Config.heartbeatInterval, pi);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Config.heartbeatInterval,
                        Config.heartbeatInterval, pi);
            }
        } catch (Exception e) {
            if (log != null)
                log.errorWithCause("[KeepAlive] start error", e);
        }
    }

    private void stopKeepAlive() {
        try {
            PendingIntent pi;
            if (serviceClass == null) {
                Intent intent = new Intent(tickAction);
                pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
            } else {
                Intent intent = new Intent(appContext, serviceClass);
                intent.setAction(tickAction);
                pi = PendingIntent.getService(appContext, 0, intent, 0);
            }
            // Cancels any alarm whose PendingIntent matches, that is, the same action or component
            // and request code.
            alarmManager.cancel(pi);
        } catch (Exception e) {
            if (log != null)
                log.errorWithCause("[KeepAlive] stop error", e);
        }
    }

    /**
     * A client that was never initialized has a null appContext, so only the singleton is cleared.
     * Otherwise the alarm stops and the receivers or the service are released after disconnecting.
     */
    public void destroy() {
        if (core != null)
            core.disconnect();
        if (appContext != null) {
            stopKeepAlive();
            appContext.unregisterReceiver(connectivityReceiver);
            if (serviceClass == null)
                appContext.unregisterReceiver(tickReceiver);
            else
                appContext.stopService(new Intent(appContext, serviceClass));
        }
        // With the reference cleared, getInstance builds a new client whose initialized flag is
        // false, so init can run again.
        instance = null;
    }

    /**
     * Does nothing before init, because logUploader is still null.
     */
    public void deleteLogs() {
        if (logUploader != null) {
            log.info("[logs] delete all logs");
            logUploader.clearLogs();
        }
    }

    /**
     * Null until init has run.
     */
    public ConnectionManager getCore() {
        return core;
    }
}
