package com.taobao.android.notificationcenter;

import java.util.Map;

/**
 * A named message with an optional body and extra information for its observers.
 */
public interface Notification {

    String name();

    Object body();

    void setBody(Object body);

    Map<Object, Object> userInfo();
}
