package com.alibaba.motu.crashreporter;

import java.util.Map;

/*
 * Stand-in for the Motu crash reporter: asked for extra fields when a crash is caught.
 */
public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
