/*
 * Singleton logger that writes to Android's Log, adding a prefix to every tag. isLoggable reports
 * whether a level reaches the WARN threshold.
 */
package com.alibaba.wukong.im;

import android.util.Log;

public class Logger implements ILogger {

    public static final Logger INSTANCE = new Logger();

    private String tagPrefix = "unknown";

    private int minLevel = Log.WARN;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLoggable(int level) {
        // For example, WARN or ERROR returns true and VERBOSE returns false. The write methods do
        // not check this themselves.
        return minLevel <= level;
    }

    @Override
    public void verbose(final String tag, final String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        // Writes at ERROR priority like error().
        println(Log.ERROR, tag, msg);
    }

    private void println(int priority, final String tag, final String msg) {
        Log.println(priority, prefixedTag(tag), msg);
    }

    private String prefixedTag(String tag) {
        // For example, the tag "Net" becomes "unknown:Net"; a null prefix leaves the tag
        // unchanged.
        return tagPrefix != null ? tagPrefix + ":" + tag : tag;
    }
}
