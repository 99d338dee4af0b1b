/*
 * Error and warning methods each come with and without a throwable; debug takes only a tag and
 * message.
 */
package com.taobao.android.modular;

/**
 * Where MLog writes to.
 */
public interface LogProvider {

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void d(String tag, String msg);
}
