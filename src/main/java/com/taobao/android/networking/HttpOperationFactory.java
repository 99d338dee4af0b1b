/*
 * Abstract factory for HttpOperation instances, backed by one process-wide instance that is found
 * by reflection. getFactory tries a fixed list of implementation class names in order, creates the
 * first one it can load through its no-arg constructor, and caches it. Concrete factories only
 * implement createHttpOperation, which passes on the queue the callbacks should run on.
 */
package com.taobao.android.networking;

import android.util.Log;

import com.taobao.android.dispatchqueue.Queue;

/**
 * httpOperation的factory
 */
public abstract class HttpOperationFactory {

    /**
     * Guarded by the synchronized getFactory. It stays null after a failed attempt, so the next
     * call tries again.
     */
    private static HttpOperationFactory FACTORY = null;

    /**
     * The array order is the priority. For example, if the asyncclient class cannot be loaded but
     * the volley one can, the volley factory is used.
     */
    private static String[] FACTORY_CLASS_LIST = new String[]{
            "com.taobao.android.networking.asyncclient.AsyncClientHttpOperationFactory",
            "com.taobao.android.networking.volley.VolleyHttpOperationFactory",
            "com.taobao.android.networking.anet.ANetHttpOperationFactory"
    };

    /**
     * 获取httpoperationfactory
     *
     * @return
     */
    public synchronized static HttpOperationFactory getFactory() {
        if (FACTORY == null) {
            Class<?> clz = null;
            try {
                for (String factoryName: FACTORY_CLASS_LIST) {
                    clz = findFactoryClass(factoryName);

                    if (clz != null) {
                        break;
                    }
                }

                if (clz == null) {
                    // This exception and any failure from newInstance are both caught below and
                    // rethrown wrapped as "Get HttpOperationFactory error".
                    throw new IllegalArgumentException("No HttpOperationFactory init in HttpOperationFactory");
                }
                Log.e("Networking", "init HttpOperationFactory[" + clz.getName() + "]");

                FACTORY = (HttpOperationFactory)clz.newInstance();
                return FACTORY;
            } catch (Throwable t) {
                throw new IllegalArgumentException("Get HttpOperationFactory error", t);
            }
        }

        return FACTORY;
    }

    /**
     * Tries Class.forName, then the thread's context class loader, then this class's own loader.
     * It logs and returns null only when all three throw ClassNotFoundException.
     */
    private static Class<?> findFactoryClass(String factoryName) {
        Class<?> clz = null;
        try {
            clz = Class.forName(factoryName);
        }catch (ClassNotFoundException e) {
            try {
                clz = Thread.currentThread().getContextClassLoader().loadClass(factoryName);
            }catch (ClassNotFoundException e1) {
                try {
                    clz = HttpOperationFactory.class.getClassLoader().loadClass(factoryName);
                }catch (ClassNotFoundException e2) {
                    Log.e("HttpOperationFactory", "Can't findFactoryClass:" + factoryName);
                }
            }
        }
        return clz;
    }

    /**
     * 创建一个http operation实例，执行请求
     *
     * @param callbackQueue 回调最终是在哪个线程执行的
     * @return
     */
    public abstract HttpOperation createHttpOperation(Queue callbackQueue);

}
