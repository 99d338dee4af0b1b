package com.selrovel.protocol.http;

/**
 * Resolves host names for the SDK's HTTP requests (e.g. an HTTP DNS service).
 */
public interface DNS {
    /**
     * An IP address for the host, or null to use the system resolver.
     */
    String lookup(String host);

    /**
     * A request to the host at this address timed out, so the address may be stale.
     */
    void requestTimeout(String host, String ip);
}
