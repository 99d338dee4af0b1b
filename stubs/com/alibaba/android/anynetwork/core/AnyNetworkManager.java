/*
 * Stand-in for AnyNetwork's entry: the global config and the global AnyNetwork, which hands each
 * request to the first installed service that supports it.
 */
package com.alibaba.android.anynetwork.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnyNetworkManager {

    private static volatile ANConfig config = new ANConfig();
    private static final AnyNetwork GLOBAL = new AnyNetwork();

    public static ANConfig getConfig() {
        return config;
    }

    public static void setConfig(ANConfig newConfig) {
        config = newConfig == null ? new ANConfig() : newConfig;
        for (IANService s : GLOBAL.services.values()) {
            s.updateConfig(config);
        }
    }

    public static AnyNetwork getGlobalAnyNetwork() {
        return GLOBAL;
    }

    public static class AnyNetwork {

        final Map<String, IANService> services = new ConcurrentHashMap<String, IANService>();

        public void installService(String name, IANService service) {
            service.init(config);
            services.put(name, service);
        }

        public void uninstallService(String name) {
            services.remove(name);
        }

        private IANService serviceFor(ANRequest request) {
            for (IANService s : services.values()) {
                if (s.isSupportRequest(request)) {
                    return s;
                }
            }
            return null;
        }

        public ANResponse syncRequest(ANRequest request) {
            IANService s = serviceFor(request);
            return s == null ? ANResponse.generateFailResponse(request.getBaseType(), -1001, "no service for " + request.getBaseType())
                    : s.syncRequest(request);
        }

        public ANRequestId asyncRequest(ANRequest request) {
            IANService s = serviceFor(request);
            if (s == null) {
                IANAsyncCallback cb = request.getNetworkAsyncCallback();
                if (cb != null) {
                    cb.onCallback(ANResponse.generateFailResponse(request.getBaseType(), -1001, "no service for " + request.getBaseType()));
                }
                return null;
            }
            return s.asyncRequest(request);
        }

        public boolean cancelRequest(ANRequestId id) {
            for (IANService s : services.values()) {
                if (s.cancelRequest(id)) {
                    return true;
                }
            }
            return false;
        }
    }
}
