/*
 * Sets a fixed timeout in milliseconds on each request it filters; a zero or negative constructor
 * value keeps the 20000 ms default.
 */
package com.alibaba.wukong.im;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;

public class TimeoutFilter implements RequestFilter {
    private long timeoutMillis = 20000L;

    public TimeoutFilter(long timeoutMillis) {
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    @Override
    public void filter(RequestContext context) {
        context.getRequestBuilder().timeout(timeoutMillis);
    }

}
