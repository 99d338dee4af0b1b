/*
 * Filters each log call by the minimum priority, formats its pattern, and builds one "[module]
 * message" line, adding ", path=..." when a path is given. The line goes to the FormatLog if one
 * is set, else to android.util.Log, always under the tag "Phenix". The sink and the level are
 * volatile statics, so they can be changed from any thread while others are logging.
 */
package com.taobao.phenix.common;

import android.util.Log;

import java.util.Locale;

/**
 * The log of the image pipeline: lines are "[module] message", the *p forms add the image path
 * or URL; messages are String.format patterns. A FormatLog set by the app receives them instead
 * of android.util.Log.
 */
public class UnitedLog {

    public static final String TAG = "Phenix";

    /** Where the formatted lines go. */
    public interface FormatLog {
        void log(int priority, String tag, String message);
    }

    private static volatile FormatLog sFormatLog;
    /**
     * VERBOSE lines are dropped by default.
     */
    private static volatile int sMinLevel = Log.DEBUG;

    public static void setFormatLog(FormatLog formatLog) {
        sFormatLog = formatLog;
    }

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    public static boolean isLoggable(int level) {
        // Android priorities rise from VERBOSE to ERROR. For example, after setMinLevel(Log.WARN),
        // d() and i() print nothing but w() and e() do.
        return level >= sMinLevel;
    }

    public static void d(String module, String format, Object... args) {
        print(Log.DEBUG, module, null, format, args);
    }

    public static void i(String module, String format, Object... args) {
        print(Log.INFO, module, null, format, args);
    }

    public static void w(String module, String format, Object... args) {
        print(Log.WARN, module, null, format, args);
    }

    public static void e(String module, String format, Object... args) {
        print(Log.ERROR, module, null, format, args);
    }

    public static void dp(String module, String path, String format, Object... args) {
        print(Log.DEBUG, module, path, format, args);
    }

    public static void wp(String module, String path, String format, Object... args) {
        print(Log.WARN, module, path, format, args);
    }

    public static void ep(String module, String path, String format, Object... args) {
        print(Log.ERROR, module, path, format, args);
    }

    private static void print(int priority, String module, String path, String format, Object... args) {
        if (!isLoggable(priority)) {
            return;
        }
        String message;
        try {
            // Without args the pattern is used as-is, so a lone "%" is kept. A pattern that fails
            // to format logs its raw text instead of throwing. Locale.US makes numbers format the
            // same on every device.
            message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        // For example, module "DiskCache", message "read error=x" and path "a.jpg" give
        // "[DiskCache] read error=x, path=a.jpg".
        String line = "[" + module + "] " + message + (path == null ? "" : ", path=" + path);
        // The sink is read once, so a concurrent setFormatLog can't null it between the check and
        // the call.
        FormatLog formatLog = sFormatLog;
        if (formatLog != null) {
            formatLog.log(priority, TAG, line);
        } else {
            Log.println(priority, TAG, line);
        }
    }
}
