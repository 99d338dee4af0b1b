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
     * The service domain of an interface is its simple name without the "Service" suffix, e.g.
     * "TypingService" gives "Typing" (so its send is "/r/Typing/send").
     */
    public static String getServiceDomainFromClass(String simpleName) {
        return simpleName.endsWith("Service") && simpleName.length() > "Service".length()
                ? simpleName.substring(0, simpleName.length() - "Service".length()) : simpleName;
    }
}
