/*
 * Lazily created shared request filter that sets header dt to p and a 20000 ms timeout on each
 * request; every RpcRequestHandler adds it before its requests.
 */
package com.alibaba.wukong.im;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;

public class DefaultHeaderFilter implements RequestFilter {
    private static DefaultHeaderFilter instance;

    private DefaultHeaderFilter() {
    }

    public static DefaultHeaderFilter getInstance() {
        if (null == instance){
            instance = new DefaultHeaderFilter();
        }
        return instance;
    }

    @Override
    public void filter(RequestContext context) {
        context.getRequestBuilder().header("dt", "p");
        context.getRequestBuilder().timeout(20000L);
    }

}
