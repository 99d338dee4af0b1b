/*
 * Builds shared services on request by name: a thread pool, a resource locator and a logger. The
 * locator is bound to the context given at construction.
 */
package com.taobao.ishopping.thirdparty.initscheduler;

import android.content.Context;

import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.resourcelocator.impl.ResourceLocator;

/**
 * Project : iShopping<br>
 * Description : CommonBaseProxy<br>
 */
public class CommonBaseProxy extends ServiceProxyBase {
    public CommonBaseProxy(Context context) {
        // Passes no parent proxy to the base class; the context is stored afterwards for the
        // locator and for getApplicationContext.
        super(null);
        this.applicationContext = context;
    }

    @Override
    protected Object createServiceDelegate(String aServiceName) {
        Object create = null;
        // 线程池
        if (aServiceName.equals("common_thread_pool")) {
            create = new ThreadPool();
        }
        // 资源定位服务
        else if (aServiceName.equals("service_resource_locator")) {
            create = new ResourceLocator(this.applicationContext);
        }
        else if (aServiceName.equals("common_logger")) {
            create = new Logger();
        }
        // Any other service name yields null.
        return create;
    }

    @Override
    public Context getApplicationContext() {
        return this.applicationContext;
    }
}
