/*
 * Request whose result is a readable stream, taken either from network bytes or, when a successful
 * result carries no data, from cache. For cache reads, parseNetworkResponse tries the request's
 * own cache client first, then the shared default client when shouldCache() is true, then the
 * shared temporary client. getPostBody and getParams hand the caller's body and form parameters to
 * the sending stack.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.impl.request.OutInputStream;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.util.HashMap;
import java.util.Map;

public class CacheableRequest extends Request2<RequestInputStream> {

    private byte[] postBody = null;
    private Map<String, String> postParams = new HashMap<String, String>();

    public CacheableRequest() {
        // Every instance starts with the fixed policy of three retries and a 30-second timeout.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    @Override
    protected ImResult<RequestInputStream> parseNetworkResponse(HttpResult httpResult) {

        ImResult<RequestInputStream> result = null;

        if (httpResult != null && httpResult.success) {

            // The cache paths build HttpResult(200, true, null, 0, null), and a success with null
            // or empty data like that takes the else branch, which reads the stored body instead.
            if (httpResult.data != null && httpResult.data.length > 0) {
                RequestInputStream is = OutInputStream.fromBytes(httpResult.data);
                result = ImResult.success(httpResult.statusCode, is, httpResult.data.length, httpResult.headers);
            } else {
                Response response = null;

                CacheClient cacheClient = getCacheClient();
                if (cacheClient != null) {
                    response = cacheClient.onReadData(getRequest());
                }

                if (response == null) {
                    // Reached only when the request's own client is absent or has no entry; the
                    // temporary client is still tried afterwards even when shouldCache() is false.
                    if (shouldCache()) {
                        cacheClient = RequestCacheManager.getInstance().getDefaultCacheClient();
                        response = cacheClient.onReadData(getRequest());
                    }
                    
                    if(response == null){
                        cacheClient = RequestCacheManager.getInstance().getTempCacheClient();
                        response = cacheClient.onReadData(getRequest());
                    }
                }

                if (response != null) {
                    result = ImResult.success(httpResult.statusCode, response.getResponseBody(), response.dataLength(),
                            response.getResponseHeaders());
                } else {
                    // No cache held the key, so a data-less success still ends as a failure with
                    // no HTTP result attached.
                    result = ImResult.failure(new NetworkError());
                }
            }
        } else if (httpResult != null) {
            result = ImResult.failure(new NetworkError(httpResult));
        } else {
            result = ImResult.failure(new NetworkError());
        }

        return result;
    }

    @Override
    protected void deliverResponse(int statusCode, RequestInputStream response, long len, Map<String, String> headers) {
        if (mListener != null) {
            mListener.onResponse(statusCode, response, len, headers);
        }
    }

    public void setBody(byte[] body) {
        postBody = body;
    }

    public void addParam(String name, String value) {
        postParams.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        postParams.putAll(params);
    }

    @Override
    protected Map<String, String> getParams() throws CredentialsExpiredException {
        return postParams;
    }

    @Override
    public byte[] getPostBody() throws CredentialsExpiredException {

        // An empty array counts as no body, so the superclass body is used instead.
        if (postBody != null && postBody.length > 0) {
            return postBody;
        }

        return super.getPostBody();
    }
}
