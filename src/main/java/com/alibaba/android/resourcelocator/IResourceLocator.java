/*
 * Resolves a URI to a LocateResult, optionally opening it directly, and maps a resource type and
 * name to an alias.
 */
package com.alibaba.android.resourcelocator;

import com.alibaba.android.resourcelocator.datatype.LocateResult;

/**
 * Locates a resource by URI ("service_resource_locator").
 */
public interface IResourceLocator {

    LocateResult locateResource(String uri, boolean openDirectly, Object exData);

    String getResourceAlias(String resourceType, String resourceName);
}
