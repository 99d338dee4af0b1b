/*
 * Builds the delegate objects behind four resource-locator service names: the config file
 * provider, the config info processor, the datatype factory, and the page resource processor,
 * which is the only one given the application context.
 */
package com.alibaba.android.resourcelocator;

import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.resourcelocator.impl.ConfigFileProvider;
import com.alibaba.android.resourcelocator.impl.ConfigInfoProcessor;
import com.alibaba.android.resourcelocator.impl.DatatypeFactory;
import com.alibaba.android.resourcelocator.impl.PageResourceProcessor;

public class ResourceProxy extends ServiceProxyBase {
    public ResourceProxy(ServiceProxy parentProxy) {
        super(parentProxy);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        // Names are matched exactly. TextUtils.equals also accepts a null name, which matches none
        // of these, so null and any unknown name both fall through to return null.
        if (TextUtils.equals(serviceName, "temp_service_rl_config_file_provider")) {
            return new ConfigFileProvider();
        } else if (TextUtils.equals(serviceName, "temp_service_rl_config_info_processor")) {
            return new ConfigInfoProcessor();
        } else if (TextUtils.equals(serviceName, "temp_service_rl_datatype_factory")) {
            return new DatatypeFactory();
        } else if (TextUtils.equals(serviceName, "service_rl_page_resource_processor")) {
            return new PageResourceProcessor(getApplicationContext());
        }
        return null;
    }
}
