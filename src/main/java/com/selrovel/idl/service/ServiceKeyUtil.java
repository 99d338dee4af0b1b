package com.selrovel.idl.service;

/**
 * Builds the RPC URL parts: "/r/" + service + "/" + method.
 */
public final class ServiceKeyUtil {
    public static final String PATH_START = "/r/";
    public static final String PATH_SEP = "/";

    private ServiceKeyUtil() {
    }

    /**
     * The service domain of an interface is its simple name, e.g. "IDLSendService".
     */
    public static String getServiceDomainFromClass(String simpleName) {
        return simpleName;
    }
}
