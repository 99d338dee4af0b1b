package com.alibaba.android.resourcelocator;

/**
 * Splits a resource URI into type, name, parameters and fragments. digest must come first.
 */
public interface IUriProcessor {

    boolean digest(String uri);

    String getResourceType();

    String getResourceName();

    String getParameter(String parameterName);

    String[] getFragments();
}
