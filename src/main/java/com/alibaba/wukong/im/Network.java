package com.alibaba.wukong.im;

/**
 * Carries out a request over the network.
 */
public interface Network {

    /**
     * The result of the exchange; throws when no answer could be had after the retries.
     */
    HttpResult performRequest(Request2<?> request) throws ImError;
}
