/*
 * Fixed retry policy: three retries and a constant timeout of 30000 milliseconds.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.request.RetryPolicy;

public class DefaultRetryPolicy implements RetryPolicy {
 
    @Override
    public int getRetryCount() {
        return 3;
    }

    @Override
    public int getCurrentTimeout() {
        return 30 * 1000;
    }
    
}
