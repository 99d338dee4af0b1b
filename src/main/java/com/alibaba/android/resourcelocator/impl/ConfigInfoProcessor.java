/*
 * Turns raw config bytes into an IAppConfig. It decodes the bytes as UTF-8, parses the text as a
 * JSON object, gets a fresh config object from the datatype factory registered on the
 * "proxy_resource_locator" service proxy, and lets that object bind the JSON. Any failure along
 * the way is logged with its exception and yields null.
 */
package com.alibaba.android.resourcelocator.impl;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.IConfigInfoProcessor;
import com.alibaba.android.resourcelocator.IDatatypeFactory;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;

import org.json.JSONObject;

public class ConfigInfoProcessor implements IConfigInfoProcessor {
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * @see IConfigInfoProcessor#parse(byte[], ILogger)
     */
    @Override
    public IAppConfig parse(byte[] configData, ILogger logger) {
        IAppConfig appConfig = null;

        try {
            String text = new String(configData, CHARSET_UTF8);
            JSONObject appConfigJsonObj = new JSONObject(text);

            // A null proxy, a missing service or a service of another type throws here and lands
            // in the catch below, so parse returns null instead of propagating.
            appConfig = ((IDatatypeFactory) ServiceProxyFactory.getProxy("proxy_resource_locator").getService("temp_service_rl_datatype_factory")).createAppConfig();
            appConfig.bindData(appConfigJsonObj);
        } catch (Exception e) {
            logger.loge("ResourceLocator", "Error occured when parsing config file.", e);
            appConfig = null;
        }

        return appConfig;
    }

}
