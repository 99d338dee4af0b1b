/*
 * Holds two ordered filter lists for a request handler and runs each list over a shared
 * RequestContext when asked; null filters are ignored.
 */
package com.selrovel.idl.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The before- and after-filters of one request handler, run in the order they were added.
 */
public class RequestFilterChain {
    /**
     * Copy-on-write, so a filter added while a chain runs takes effect from the next run.
     */
    private final List<RequestFilter> mBefore = new CopyOnWriteArrayList<RequestFilter>();
    private final List<RequestFilter> mAfter = new CopyOnWriteArrayList<RequestFilter>();

    public void addBefore(RequestFilter filter) {
        if (filter != null) {
            mBefore.add(filter);
        }
    }

    public void addAfter(RequestFilter filter) {
        if (filter != null) {
            mAfter.add(filter);
        }
    }

    public void filterBefore(RequestContext context) {
        // A filter that throws stops the rest of the list.
        for (RequestFilter filter : mBefore) {
            filter.filter(context);
        }
    }

    public void filterAfter(RequestContext context) {
        for (RequestFilter filter : mAfter) {
            filter.filter(context);
        }
    }
}
