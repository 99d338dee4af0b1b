/*
 * Service proxy that passes null to the ServiceProxyBase constructor, keeps the given application
 * context and creates delegates by service name.
 */
package com.alibaba.android.update4mtl.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class Update4MTLProxy extends ServiceProxyBase {

    public Update4MTLProxy(Context applicationContext) {
        super(null);
        setApplicationContext(applicationContext);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        // Only the exact name "update4mtl_util_service" yields a new UtilService; any other name,
        // null included, yields null.
        return TextUtils.equals(serviceName, "update4mtl_util_service") ? new UtilService() : null;
    }
}
