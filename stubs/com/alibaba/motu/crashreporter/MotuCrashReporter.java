package com.alibaba.motu.crashreporter;

import android.content.Context;

/*
 * Stand-in for the Motu crash reporter: a plain stand-in that keeps the configuration and reports
 * nothing; crashes go to the platform's default handler.
 */
public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private Context context;
    private String appKey;
    private String appVersion;
    private String channel;
    private String userNick;
    private ReporterConfigure configure;
    private IUTCrashCaughtListener crashCaughtListener;
    private boolean enabled;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void enable(Context context, String appKey, String appVersion, String channel, String userNick,
                       ReporterConfigure configure) {
        this.context = context;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure;
        this.enabled = true;
    }

    /**
     * The listener is only stored; this stub never calls it, while the reporter asks it for extra
     * fields when a crash is caught.
     */
    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.crashCaughtListener = listener;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
