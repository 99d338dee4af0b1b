/*
 * A simple notification that carries a name, an optional body and a mutable userInfo map.
 */
package com.taobao.android.notificationcenter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DefaultNotification implements Notification {
    private String name;
    private Object body;
    /**
     * Starts empty and is returned directly, so all receivers of one post see the same map and can
     * change it.
     */
    private Map<Object, Object> userInfo = new HashMap<>();

    public DefaultNotification(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Object body() {
        return this.body;
    }

    @Override
    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    @NotNull
    public Map<Object, Object> userInfo() {
        return userInfo;
    }

    /**
     * Replaces the map with the caller's own object instead of copying its entries.
     */
    public void setUserInfo(@NotNull Map userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "DefaultNotification(name=" + name + ", body=" + body + ", userInfo=" + userInfo + ")";
    }
}
