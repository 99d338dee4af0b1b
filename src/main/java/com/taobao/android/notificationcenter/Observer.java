package com.taobao.android.notificationcenter;

/**
 * A registration in a NotificationCenter; removeSelf ends it.
 */
public interface Observer {

    void removeSelf();
}
