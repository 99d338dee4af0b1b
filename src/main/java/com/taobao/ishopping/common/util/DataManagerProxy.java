/*
 * Turns calls on an interface into asynchronous calls on a shared implementation instance that is
 * created lazily. createProxy returns a dynamic proxy. Its handler gets or creates the
 * implementation through getServiceInstance, then hands the method and arguments to invoke, which
 * posts the call to a dispatch queue. The caller always gets null back at once, so an interface
 * method returning a primitive would throw NullPointerException.
 */
package com.taobao.ishopping.common.util;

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
     * Keeps one instance per implementation class, shared by every proxy built for it.
     */
    private static final Map<Class, Object> serviceMap = new ConcurrentHashMap<>();

    public static <T> T createProxy(
        @NotNull final Class<T> tClass,
        @NotNull final Class target) {
        return createProxy(tClass, target, DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    public static <T> T createProxy(
        @NotNull final Class<T> tClass,
        @NotNull final Class serviceImpl,
        @NotNull final Queue queue) {
        T proxy = null;
        try {
            // tClass must be an interface, or newProxyInstance throws IllegalArgumentException,
            // which is rethrown as RuntimeException. The class loader of serviceImpl must also be
            // able to see tClass.
            proxy = (T)Proxy.newProxyInstance(serviceImpl.getClassLoader(), new Class[] {tClass},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                        throws Throwable {
                        // The instance is resolved at call time, so the implementation's
                        // constructor first runs at the first proxied call.
                        Object target = getServiceInstance(serviceImpl);
                        DataManagerProxy.invoke(method, args, target, queue);
                        return null;
                    }
                }
            );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return proxy;
    }

    /**
     * Uses double-checked creation: a lock-free lookup first, then a second check under the lock
     * so two threads cannot create two instances. newInstance needs an accessible no-argument
     * constructor.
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

    private static void invoke(
        final Method method,
        final Object[] args,
        final Object target,
        final Queue queue) {
        if (method == null || target == null) {
            return;
        }

        Queue currentQueue = queue;
        if (currentQueue == null) {
            currentQueue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        }
        // The caller does not wait; argument objects are shared with the queued task.
        currentQueue.async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures surface on the queue's thread, with the target's own exceptions
                    // wrapped in InvocationTargetException.
                    method.invoke(target, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
