package com.alibaba.wukong.im;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one HTTP request and gives back the response, its body still to be read.
 */
public interface HttpStack {

    HttpResponse performRequest(Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, CredentialsExpiredException;
}
