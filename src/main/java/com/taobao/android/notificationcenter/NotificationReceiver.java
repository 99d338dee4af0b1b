package com.taobao.android.notificationcenter;

/**
 * Gets the notifications that its observer is registered for.
 */
public abstract class NotificationReceiver {

    public abstract void receive(Notification notification);
}
