/*
 * Writes each log level to Android logcat when Log.isLoggable reports VERBOSE for the tag. The
 * format variants run String.format before that check, so formatting happens even when nothing is
 * printed.
 */
package com.selrovel.protocol.log;

import android.util.Log;

/**
 * Logger implement for logcat
 */
public class LogcatLogger implements Logger {

    /**
     * isEnabled reads TAG, but the Log calls use the literal "lwp", so changing TAG changes only
     * the check.
     */
    static String TAG = "lwp";

    @Override
    public void debug(String log) {
        if (isEnabled()) {
            Log.d("lwp", log);
        }
    }

    @Override
    public void debugFormat(String log, Object... obj) {
        debug(String.format(log, obj));
    }

    @Override
    public void warn(String log) {
        if (isEnabled()) {
            Log.w("lwp", log);
        }
    }

    @Override
    public void info(String log) {
        if (isEnabled()) {
            Log.i("lwp", log);
        }
    }

    @Override
    public void error(String log) {
        if (isEnabled()) {
            Log.e("lwp", log);
        }
    }

    @Override
    public void errorWithCause(String log, Throwable e) {
        if (isEnabled()) {
            Log.e("lwp", log, e);
        }
    }

    @Override
    public void warnFormat(String log, Object... obj) {
        warn(String.format(log, obj));
    }

    @Override
    public void infoFormat(String log, Object... obj) {
        info(String.format(log, obj));
    }

    private boolean isEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }
}
