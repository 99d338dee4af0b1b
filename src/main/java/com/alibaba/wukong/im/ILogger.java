package com.alibaba.wukong.im;

/**
 * A log with levels (android.util.Log levels).
 */
public interface ILogger {
    boolean isLoggable(int level);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void wtf(String tag, String msg);
}
