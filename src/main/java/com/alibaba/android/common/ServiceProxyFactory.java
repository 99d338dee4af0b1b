package com.alibaba.android.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the default proxy and the named ones. A name that has no proxy of its own gets the
 * default proxy.
 */
public class ServiceProxyFactory {

    private static ServiceProxy defaultProxy;
    private static final Map<String, ServiceProxy> proxies = new HashMap<String, ServiceProxy>();

    public static synchronized void registerProxy(ServiceProxy proxy) {
        defaultProxy = proxy;
    }

    public static synchronized void registerProxy(String name, ServiceProxy proxy) {
        proxies.put(name, proxy);
    }

    public static synchronized ServiceProxy getProxy() {
        return defaultProxy;
    }

    public static synchronized ServiceProxy getProxy(String name) {
        ServiceProxy proxy = proxies.get(name);
        return proxy != null ? proxy : defaultProxy;
    }
}
