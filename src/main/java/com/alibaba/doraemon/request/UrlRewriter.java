package com.alibaba.doraemon.request;

/**
 * Rewrites the URL of a request before it is sent (e.g. to a mirror); null keeps it.
 */
public interface UrlRewriter {
    String rewriteUrl(String url);
}
