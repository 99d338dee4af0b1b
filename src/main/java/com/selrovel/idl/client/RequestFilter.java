package com.selrovel.idl.client;

/**
 * Runs on a call's context before the payload is written (before-filters) or after it (after-filters),
 * e.g. to add headers.
 */
public interface RequestFilter {
    void filter(RequestContext context);
}
