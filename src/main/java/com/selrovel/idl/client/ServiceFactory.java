/*
 * Creates one java.lang.reflect.Proxy per RPC interface, backed by an RpcCall, and caches it for
 * later calls. Only interfaces extending SRemote or SClient are accepted; their AppName and Alias
 * values become RpcCall's app name and service name.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.service.SClient;
import com.selrovel.idl.service.SRemote;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServiceFactory {
	private static final ConcurrentMap<Class<?>, Object> proxyCache = new ConcurrentHashMap<Class<?>, Object>();

	private ServiceFactory() {
	}

	public static <T> T get(Class<T> clazz) {
		// Lookup and creation share one lock, so concurrent first calls for the same interface get
		// the same proxy; a rejected class is never cached and throws again each time.
		synchronized (proxyCache) {
			Object instance = proxyCache.get(clazz);
			if (instance == null) {
				if (!clazz.isInterface()) {
					throw new IllegalArgumentException("Not a interface: " + clazz);
				}
				if (!SRemote.class.isAssignableFrom(clazz) && !SClient.class.isAssignableFrom(clazz)) {
					throw new IllegalArgumentException("Not a RPC client interface: " + clazz);
				}
				AppName app = clazz.getAnnotation(AppName.class);
				String daptor = null;
				if (app != null) {
					daptor = app.value();
				}

				Alias alias = clazz.getAnnotation(Alias.class);
				String serviceName = null;
				if (alias != null) {
					serviceName = alias.value();
				}

				RpcCall call = new RpcCall(daptor, serviceName);

				instance = Proxy.newProxyInstance(
						clazz.getClassLoader(),
						new Class<?>[]{clazz},
						call);
				proxyCache.put(clazz, instance);
			}
			return clazz.cast(instance);
		}
	}
}
