/*
 * Keeps a registry of service implementations keyed by interface class, held in one lazily created
 * singleton. getService looks in the registered map first and falls back to the default
 * implementations installed at construction, so a registration overrides the default for the same
 * class. clear removes only registered services, which brings the defaults back into effect.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.service.defaultImpl.DefaultGuangServiceImpl;
import com.taobao.ishopping.service.defaultImpl.DefaultPublishServiceImpl;
import com.taobao.ishopping.service.defaultImpl.DefaultShareServiceimpl;
import com.taobao.ishopping.service.defaultImpl.DefaultUserTrackServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class ModuleService {

    private Map<Class<?>, Object> mService = new HashMap<Class<?>, Object>();
    private Map<Class<?>, Object> mDefaultService = new HashMap<Class<?>, Object>();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ModuleService sInstance;

    private ModuleService() {
        //默认服务实现类
        mDefaultService.put(GuangItemService.class, new DefaultGuangServiceImpl());
        mDefaultService.put(ShareService.class, new DefaultShareServiceimpl());
        mDefaultService.put(UserTrackService.class, new DefaultUserTrackServiceImpl());
        mDefaultService.put(PublishService.class, new DefaultPublishServiceImpl());
    }

    public void clear() {
        mService.clear();
    }

    public static <T> T getService(Class<T> c) {
        T impl = (T) getInstance().mService.get(c);
        if (impl == null) {
            // Returns null when neither map holds the class.
            impl = (T) getInstance().mDefaultService.get(c);
        }
        return impl;
    }

    /**
     * Replaces any existing default for the class; a registered service for the same class still
     * takes precedence.
     */
    public void registDefaultService(Class serviceCls, Object serviceImpl) {
        mDefaultService.put(serviceCls, serviceImpl);
    }

    public static void registerService(Class interfaceCls, Object service) {
        getInstance().mService.put(interfaceCls, service);
    }

    public static ModuleService getInstance() {
        if (sInstance == null) {
            synchronized (ModuleService.class) {
                if (sInstance == null) {
                    sInstance = new ModuleService();
                }
            }
        }
        return sInstance;
    }

}
