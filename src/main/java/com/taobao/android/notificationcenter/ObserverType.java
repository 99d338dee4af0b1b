package com.taobao.android.notificationcenter;

/**
 * NORMAL holds the receiver strongly, WEAK weakly, AUTO_RELEASE weakly and removes the observer
 * once the receiver is collected.
 */
public enum ObserverType {
    NORMAL,
    WEAK,
    AUTO_RELEASE
}
