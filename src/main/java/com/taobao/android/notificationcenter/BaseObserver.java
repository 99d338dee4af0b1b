/*
 * Common base for observers: the name is its key in the center's map, and removeSelf unregisters
 * it from the center that created it.
 */
package com.taobao.android.notificationcenter;

abstract class BaseObserver implements Observer {

    private final String name;
    private final NotificationCenter currentNotificationCenter;

    protected abstract void receive(Notification notification);

    protected String getName() {
        return name;
    }

    /**
     * There is no equals override, so the center's sets compare observers by identity; adding the
     * same receiver twice makes two entries.
     */
    protected BaseObserver(String name, NotificationCenter currentNotificationCenter) {
        this.name = name;
        this.currentNotificationCenter = currentNotificationCenter;
    }


    @Override
    public void removeSelf() {
        if (currentNotificationCenter != null) {
            currentNotificationCenter.removeObserver(this);
        }
    }
}
