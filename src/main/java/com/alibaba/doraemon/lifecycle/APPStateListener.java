package com.alibaba.doraemon.lifecycle;

/**
 * Told when the app comes to the foreground (an activity starts while none was started) and goes
 * to the background (the last started activity stops).
 */
public interface APPStateListener {
    void onEnterForeground();

    void onEnterBackground();
}
