package com.taobao.phenix.compat;

import android.util.Log;

import com.taobao.phenix.common.UnitedLog;

/**
 * The app's log of the image pipeline: warnings and errors always, the rest when loggable.
 */
public class TFormatLog implements UnitedLog.FormatLog {

    @Override
    public void log(int priority, String tag, String message) {
        if (priority >= Log.WARN || Log.isLoggable(tag, priority)) {
            Log.println(priority, tag, message);
        }
    }
}
