/*
 * Extends the resource locator's proxy to supply this app's intent builder, URI processor and
 * resource locator by service name. Every other name is handed to the base proxy.
 */
package com.taobao.ishopping.thirdparty.resourcelocator;

import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.resourcelocator.ResourceProxy;
import com.alibaba.android.resourcelocator.impl.ResourceLocator;

/**
 * Project : iShopping<br>
 * Description : LocatorProxy<br>
 * 接口代理类，加入自定义的功能接口
 */
public class LocatorProxy extends ResourceProxy {
    public LocatorProxy(ServiceProxy parentProxy) {
        super(parentProxy);
    }

    @Override
    protected Object createServiceDelegate(String aServiceName) {
        Object object = null;
        // TextUtils.equals tolerates a null name, which then falls through to the base class.
        if (TextUtils.equals(aServiceName, "temp_service_rl_intent_builder")) {
            object = new IntentBuilder();
        }
        else if (TextUtils.equals(aServiceName, "temp_service_rl_uri_processor")) {
            object = new UriProcessor();
        }
        else if (TextUtils.equals(aServiceName, "service_resource_locator")) {
            // Created here rather than by the base class, using the inherited applicationContext.
            object = new ResourceLocator(this.applicationContext);
        }
        else {
            object = super.createServiceDelegate(aServiceName);
        }
        return object;
    }
}
