/*
 * Holds static state for the IM modules, shared across threads. It keeps the environment (ONLINE
 * by default), a version per module (0 when unset), and an executor that is created lazily and
 * that setExecutor can replace. It also reads manifest meta-data. Connection listeners are kept in
 * a list and are told about link events by a single NetworkListener. listenToLink adds that
 * listener to the long link once, and only after the link has started. Before that, registering a
 * listener only stores it.
 */
package com.alibaba.wukong;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Settings shared by the IM modules: environment, module versions, the app key, the executor the
 * SDK runs its work on, and listeners of the long link's state.
 */
public final class WKManager {
    private static volatile WKConstants.Environment sEnvironment = WKConstants.Environment.ONLINE;
    /**
     * A ConcurrentHashMap, so versions can be set and read from any thread. It rejects null module
     * names.
     */
    private static final Map<String, Integer> sVersions = new ConcurrentHashMap<String, Integer>();
    private static volatile Executor sExecutor;
    /**
     * Copy-on-write: the notify loops iterate over a snapshot, so a listener may unregister during
     * a callback without a ConcurrentModificationException.
     */
    private static final List<ConnectionListener> sConnectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    /**
     * Set when the NetworkListener is added and never reset, so the listener is added at most
     * once.
     */
    private static volatile boolean sLinkListening;

    private WKManager() {
    }

    public static void setEnvironment(WKConstants.Environment environment) {
        sEnvironment = environment;
    }

    public static WKConstants.Environment getEnvironment() {
        return sEnvironment;
    }

    public static void setVersion(String module, int version) {
        sVersions.put(module, version);
    }

    public static int getVersion(String module) {
        Integer v = sVersions.get(module);
        // A module that was never set reads as 0. For example, getVersion("x") before any
        // setVersion("x", ...) returns 0.
        return v == null ? 0 : v;
    }

    /**
     * Synchronized so that two first callers get the same executor and not two separate ones.
     */
    public static synchronized Executor getExecutor() {
        if (sExecutor == null) {
            // one thread: the SDK's tasks (a chat's sends among them) run in the order given
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    public static synchronized void setExecutor(Executor executor) {
        // A null argument is ignored, so the current or lazily created executor stays.
        if (executor != null) {
            sExecutor = executor;
        }
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, WKConstants.META_APP_KEY);
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A missing bundle or key gives null. Values that are not strings become text, so an
            // integer 9710 comes back as "9710".
            Object value = bundle == null ? null : bundle.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void registerConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            sConnectionListeners.add(listener);
        }
        // Tried on every registration so that listeners get hooked as soon as the link has
        // started.
        listenToLink();
    }

    public static void unregisterConnectionListener(ConnectionListener listener) {
        sConnectionListeners.remove(listener);
    }

    /**
     * Hooks the connection listeners onto the long link once it exists; called again after the
     * link is started.
     */
    public static synchronized void listenToLink() {
        // Before LWP has started there is nothing to hook. AuthService.init calls this again once
        // it has started the link.
        if (sLinkListening || !LWP.isStarted()) {
            return;
        }
        sLinkListening = true;
        LWP.addNetworkListener(new NetworkListener() {
            @Override
            public void onConnected() {
                for (ConnectionListener l : sConnectionListeners) {
                    l.onConnected();
                }
            }

            @Override
            public void onDisconnected(Exception cause) {
                // A disconnect, a failed connect and an unavailable network all reach the
                // listeners as onDisconnected.
                notifyDisconnected(cause);
            }

            @Override
            public void onConnectFailed(Exception cause) {
                notifyDisconnected(cause);
            }

            @Override
            public void onNetworkUnavailable() {
                notifyDisconnected(null);
            }

            @Override
            public void onRequest(long sent, long received, String url) {
            }
        });
    }

    private static void notifyDisconnected(Exception cause) {
        // Prefers the text of the wrapped cause over the exception itself. With no exception at
        // all, the reason is "network unavailable".
        String reason = cause == null ? "network unavailable"
                : String.valueOf(cause.getCause() != null ? cause.getCause() : cause);
        for (ConnectionListener l : sConnectionListeners) {
            l.onDisconnected(reason);
        }
    }
}
