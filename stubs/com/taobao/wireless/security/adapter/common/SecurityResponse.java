package com.taobao.wireless.security.adapter.common;

/*
 * Stand-in for the security guard SDK: status code and body of a request it sent.
 */
public class SecurityResponse {

    private final int statusCode;
    private final String body;

    public SecurityResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
