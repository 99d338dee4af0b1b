/*
 * Gives the number of retries a request gets and the timeout for the current attempt.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.request.RetryPolicy;

public interface RetryPolicy {
    int getRetryCount();

    int getCurrentTimeout();
}
