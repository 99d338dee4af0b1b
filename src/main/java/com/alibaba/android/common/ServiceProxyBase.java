/*
 * Caches services per proxy. getService looks in the local map first, builds a missing entry
 * through the subclass's createServiceDelegate and stores it, and falls back to the parent proxy
 * when nothing local exists. The application context follows the same chain: a proxy without one
 * asks its parent.
 */
package com.alibaba.android.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A proxy that builds each service once through createServiceDelegate and keeps it. A name that
 * this proxy doesn't serve is asked of the parent proxy.
 */
public abstract class ServiceProxyBase implements ServiceProxy {

    protected Context applicationContext;
    protected final ServiceProxy parentProxy;
    private final Map<String, Object> services = new HashMap<String, Object>();

    public ServiceProxyBase(ServiceProxy parentProxy) {
        this.parentProxy = parentProxy;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Context getApplicationContext() {
        if (applicationContext == null && parentProxy != null) {
            return parentProxy.getApplicationContext();
        }
        return applicationContext;
    }

    @Override
    public Object getService(String serviceName) {
        Object service;
        // Lookup and creation share one lock, so two threads asking for the same name build it
        // only once.
        synchronized (services) {
            service = services.get(serviceName);
            if (service == null) {
                service = createServiceDelegate(serviceName);
                // A null delegate is not stored, so an unserved name calls createServiceDelegate
                // again on every request.
                if (service != null) {
                    services.put(serviceName, service);
                }
            }
        }
        // The parent's answer is returned but not cached in this proxy's map.
        if (service == null && parentProxy != null) {
            service = parentProxy.getService(serviceName);
        }
        return service;
    }

    protected abstract Object createServiceDelegate(String serviceName);
}
