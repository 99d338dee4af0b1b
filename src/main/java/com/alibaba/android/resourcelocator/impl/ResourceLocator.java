/*
 * Entry point that turns URIs into located resources using services registered on the
 * "proxy_resource_locator" proxy. The constructor runs init once. init fetches the logger, reads
 * the config bytes through the config file provider and parses them through the config info
 * processor. locateResource then digests the URI, uses its resource type as the service name of a
 * resource processor, and delegates to that processor. Before a successful init, or on any
 * failure, it returns the failure result.
 */
package com.alibaba.android.resourcelocator.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.IConfigFileProvider;
import com.alibaba.android.resourcelocator.IConfigInfoProcessor;
import com.alibaba.android.resourcelocator.IIntentBuilder;
import com.alibaba.android.resourcelocator.IResourceLocator;
import com.alibaba.android.resourcelocator.IResourceProcessor;
import com.alibaba.android.resourcelocator.IUriProcessor;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.LocateResult;

public class ResourceLocator implements IResourceLocator {
    private Context context;
    private ServiceProxy proxy;
    private ILogger logger;

    private IAppConfig appConfig;
    /**
     * Set only in init and only when a non-null app config was parsed; init runs just from the
     * constructor, so a failed load makes every locate call on this instance fail.
     */
    private boolean initSuccess;

    public ResourceLocator(Context context) {
        this.context = context;

        init();
    }

    private void init() {
        proxy = ServiceProxyFactory.getProxy("proxy_resource_locator");

        if (proxy != null) {
            logger = (ILogger) proxy.getService("common_logger");

            IConfigFileProvider configFileProvider = (IConfigFileProvider) proxy.getService("temp_service_rl_config_file_provider");
            // The logger is passed down so the provider and parser can report their own errors;
            // both catch exceptions and return null instead of throwing.
            byte[] configData = configFileProvider.getConfigFile(context, logger);
            if (configData != null) {
                IConfigInfoProcessor configInfoProcessor = (IConfigInfoProcessor) proxy.getService("temp_service_rl_config_info_processor");
                appConfig = configInfoProcessor.parse(configData, logger);

                if (appConfig != null) {
                    initSuccess = true;
                }
            }
        }
    }

    /**
     * @see IResourceLocator#locateResource(String, boolean, Object)
     */
    @Override
    public LocateResult locateResource(String uri, boolean openDirectly, Object exData) {
        LocateResult result = LocateResult.FAIL_RESULT;

        if (initSuccess) {
            try {
                // These services are looked up again on every call rather than kept from init.
                IUriProcessor uriProcessor = (IUriProcessor) proxy.getService("temp_service_rl_uri_processor");
                IIntentBuilder intentBuilder = (IIntentBuilder) proxy.getService("temp_service_rl_intent_builder");
                boolean legalUri = uriProcessor.digest(uri);

                if (legalUri) {
                    String resourceType = uriProcessor.getResourceType();
                    // The resource type taken from the URI doubles as a service name; when the
                    // proxy returns null for it, the failure result set above is returned.
                    IResourceProcessor resourceProcessor = (IResourceProcessor) proxy.getService(resourceType);

                    if (resourceProcessor != null) {
                        result = resourceProcessor.processResource(uriProcessor, appConfig, intentBuilder, openDirectly, logger, exData);
                    }
                }
            } catch (Exception e) {
                logger.loge("ResourceLocator", "Locate resource error: " + e.toString());
                result = LocateResult.FAIL_RESULT;
            }
        }

        return result;
    }

    /**
     * @see IResourceLocator#getResourceAlias(String, String)
     */
    @Override
    public String getResourceAlias(String resourceType, String resourceName) {
        String alias = null;

        // Aliases exist only for the page processor's service name; any other type, or a config
        // that failed to load, gives null.
        if (TextUtils.equals(resourceType, "service_rl_page_resource_processor") && appConfig != null) {
            alias = appConfig.getPageAlias(resourceName);
        }

        return alias;
    }

}
