/*
 * A network request built by chaining setters, each of which returns the Request, and then started
 * with start. Caching is set with setCacheable, setCacheKey, setReadCacheOnly and setCacheClient,
 * and results go to the ResponseReceiver. Requests can join named groups, which are cancelled,
 * paused and resumed together.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import java.util.Map;

public interface Request {
    void start();

    boolean cancel(boolean mayInterrupt);

    boolean isCanceled();

    Request setRequestUrl(String url);

    Request setRequestParam(String name, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestBody(byte[] body);

    Request setRequestPolicy(RetryPolicy policy);

    boolean isCacheable();

    Request setCacheable(boolean cacheable);

    /**
     * Priority orders queued requests: IMMEDIATE runs first and LOW last.
     */
    Request setPriority(Priority prority);

    /**
     * Tags are kept per int key and read back with getTag using the same key.
     */
    Request setTag(int key, Object tag);

    Object getTag(int key);

    void addReqest2Group(String groupName);

    void removeReqFromGroup(String groupName);

    void cancelGroupRequest(boolean mayInterrupt);

    void pauseGroupRequset();

    void resumeGroupRequest();

    /**
     * Unlike most setters here, setUrlRewriter returns void, so it ends a chain.
     */
    void setUrlRewriter(UrlRewriter urlRewriter);

    void pauseRequset();

    void resumeRequest();

    void resume();

    /**
     * Returns the Request like the other setters; isHugeDownload reads this mark back.
     */
    Request markHugeDownload();

    boolean isHugeDownload();

    String getCacheKey();

    Request setReadCacheOnly(boolean readCacheOnly);

    boolean isReadCacheOnly();

    Request setCacheKey(String cacheKey);

    Request setResponseReceiver(ResponseReceiver responseReceiver);

    String getRequestUrl();

    Request setCacheClient(CacheClient cacheClient);

    Priority getPriority();

    /**
     * Statistics listeners are added and removed one at a time.
     */
    void registerStatisticsListener(RequestStatisticsListener listener);

    void unregisterStatisticsListener(RequestStatisticsListener listener);
}
