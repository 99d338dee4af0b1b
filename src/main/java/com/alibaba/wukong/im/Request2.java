package com.alibaba.wukong.im;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the SDK's request stack: its URL, body, cache settings and retry policy,
 * how its network result is parsed, and where the parsed result is delivered.
 */
public abstract class Request2<T> {

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /** Method -1: GET, or POST when there is a body. */
    public static final int DEPRECATED_GET_OR_POST = -1;

    protected ImResult.TransferListener<T> mListener;

    private ImResult.ErrorCallback mErrorListener;

    private String mUrl;

    private String mCacheKey;

    private boolean mShouldCache = false;

    private boolean mCanceled = false;

    private boolean mResponseDelivered = false;

    private RetryPolicy mRetryPolicy;

    private CacheClient mCacheClient;

    private BaseRequest mRequest;

    public void setParentRequest(BaseRequest request) {
        mRequest = request;
    }

    /** The Doraemon request this one carries out. */
    public BaseRequest getRequest() {
        return mRequest;
    }

    public void setErrorCallback(ImResult.ErrorCallback errorCallback) {
        mErrorListener = errorCallback;
    }

    public void setTransferListener(ImResult.TransferListener<T> listener) {
        mListener = listener;
    }

    public int getMethod() {
        return DEPRECATED_GET_OR_POST;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** The URL unless a key was set. */
    public String getCacheKey() {
        return TextUtils.isEmpty(mCacheKey) ? mUrl : mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public CacheClient getCacheClient() {
        return mCacheClient;
    }

    public void setCacheClient(CacheClient cacheClient) {
        mCacheClient = cacheClient;
    }

    public boolean isCacheable() {
        return mShouldCache;
    }

    public void setCacheable(boolean cacheable) {
        mShouldCache = cacheable;
    }

    /** Whether the response goes into the default request cache. */
    public boolean shouldCache() {
        return mShouldCache;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy == null ? 30 * 1000 : mRetryPolicy.getCurrentTimeout();
    }

    /** Tags the traffic of the thread that sends this request with the URL's host. */
    public int getTrafficStatsTag() {
        if (!TextUtils.isEmpty(mUrl)) {
            String host = Uri.parse(mUrl).getHost();
            if (host != null) {
                return host.hashCode();
            }
        }
        return 0;
    }

    /** Stops the network transfer: the body stream reads as canceled from now on. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void addMarker(String tag) {
        VolleyLog.debug("%s %s", tag, mUrl);
    }

    /** The request's work ends here with the given reason. */
    public void finish(String tag) {
        addMarker(tag);
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    public Map<String, String> getHeaders() throws CredentialsExpiredException {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws CredentialsExpiredException {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /** The form-encoded parameters, or null when there are none (then the request is a GET). */
    public byte[] getPostBody() throws CredentialsExpiredException {
        return getBody();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws CredentialsExpiredException {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    private static byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), encoding));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue(), encoding));
            }
            return encoded.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    protected abstract ImResult<T> parseNetworkResponse(HttpResult httpResult);

    /** Lets a request turn a network error into a more precise one. */
    protected ImError parseNetworkError(ImError error) {
        return error;
    }

    protected abstract void deliverResponse(int statusCode, T response, long length, Map<String, String> headers);

    public void deliverError(ImError error) {
        if (mErrorListener != null) {
            mErrorListener.onError(error);
        }
    }
}
