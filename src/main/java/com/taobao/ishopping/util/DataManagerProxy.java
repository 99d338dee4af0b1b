/*
 * Builds dynamic proxies that turn calls on an interface into asynchronous calls on a lazily
 * created, shared instance of an implementation class. Every proxy call finds or creates the
 * single instance for serviceImpl in serviceMap, queues the real method call on a dispatch queue
 * and returns null at once. Interface methods should therefore return void or an object type,
 * because a primitive return type makes the proxy throw a NullPointerException when it unboxes
 * null. Results of the real methods are never returned to the caller.
 */
package com.taobao.ishopping.util;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DataManagerProxy {

    /**
     * Caches one instance for each implementation class, shared by every proxy created for that
     * class.
     */
    private final static Map<Class, Object> serviceMap = new ConcurrentHashMap<>();

    public static <T> T createProxy(@NotNull final Class<T> c,
                                    @NotNull final Class serviceImpl) {
        // Uses the default-priority global queue.
        return createProxy(c, serviceImpl, DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(@NotNull final Class<T> c,
                                    @NotNull final Class serviceImpl,
                                    @NotNull final Queue queue) {
        Object proxy = null;
        try {
            // The implementation's class loader defines the proxy class, so interface c must be
            // visible from it.
            ClassLoader classLoader = serviceImpl.getClassLoader();
            proxy = Proxy.newProxyInstance(classLoader, new Class[]{c}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, final Method method, final Object[] objects) throws Throwable {
                    // The implementation is instantiated on the first proxied call, not when the
                    // proxy is created.
                    Object target = getServiceInstance(serviceImpl);
                    DataManagerProxy.invoke(method, objects, target, queue);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // If proxy creation throws, the exception is rethrown wrapped with its cause.
        return (T) proxy;
    }

    /**
     * Double-checked lookup: the second get inside the lock stops two threads from both creating
     * an instance. newInstance needs an accessible no-argument constructor; if it fails, the
     * exception propagates out of the proxied call.
     */
    private static Object getServiceInstance(Class serviceImpl) throws InstantiationException, IllegalAccessException {
        Object target = serviceMap.get(serviceImpl);
        if (target == null) {
            synchronized (serviceMap) {
                target = serviceMap.get(serviceImpl);
                if (target == null) {
                    target = serviceImpl.newInstance();
                    serviceMap.put(serviceImpl, target);
                }
            }
        }
        return target;
    }

    private static void invoke(final Method method, final Object[] args, final Object target, Queue queue) {
        if (method == null || target == null) {
            return;
        }
        // A null queue falls back to the default global queue, so the call is still made
        // asynchronously.
        if (queue == null) {
            queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        }
        queue.async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are wrapped and thrown on the queue's thread, so the original
                    // caller never sees them.
                    method.invoke(target, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
