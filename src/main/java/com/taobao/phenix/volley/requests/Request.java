package com.taobao.phenix.volley.requests;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.CacheEntry;
import com.taobao.phenix.volley.NetworkResponse;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.VolleyLog;

import java.util.Collections;
import java.util.Map;

/**
 * One image request of the queue: the image's URL info, an optional placeholder URL whose disk
 * cache entry may be shown first, the disk cache entry found for it, and how its bytes become a
 * result. Requests run in the order they were added.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    private final UrlImageInfo mUrlImageInfo;
    private final UrlImageInfo mUrlInfo4PlaceHolder;
    private final boolean mPlaceHolderFromCache;
    private final Response.ErrorListener mErrorListener;
    private RequestQueue mRequestQueue;
    private int mSequence;
    private volatile boolean mCanceled;
    private boolean mResponseDelivered;
    private CacheEntry mCacheEntry;

    public Request(UrlImageInfo urlImageInfo, UrlImageInfo urlInfo4PlaceHolder, boolean placeHolderFromCache,
                   Response.ErrorListener errorListener) {
        mUrlImageInfo = urlImageInfo;
        mUrlInfo4PlaceHolder = urlInfo4PlaceHolder;
        mPlaceHolderFromCache = placeHolderFromCache;
        mErrorListener = errorListener;
    }

    public String getUrl() {
        return mUrlImageInfo.getUrl();
    }

    public String getCacheKey() {
        return mUrlImageInfo.getCacheKey();
    }

    public UrlImageInfo getUrlImageInfo() {
        return mUrlImageInfo;
    }

    public UrlImageInfo getUrlInfo4PlaceHolder() {
        return mUrlInfo4PlaceHolder;
    }

    /** Whether the placeholder URL's disk cache entry may be delivered first. */
    public boolean isPlaceHolderFromCache() {
        return mPlaceHolderFromCache && mUrlInfo4PlaceHolder != null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public CacheEntry getCacheEntry() {
        return mCacheEntry;
    }

    public void setCacheEntry(CacheEntry entry) {
        mCacheEntry = entry;
    }

    public void addMarker(String tag) {
        VolleyLog.v("%s %s", tag, getUrl());
    }

    void setRequestQueue(RequestQueue queue) {
        mRequestQueue = queue;
    }

    void setSequence(int sequence) {
        mSequence = sequence;
    }

    public int getSequence() {
        return mSequence;
    }

    /** Ends the request: the queue forgets it. */
    public void finish(String tag) {
        addMarker(tag);
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /** Turns the bytes into the result; null or a result of null if they don't decode. */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(Response<T> response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        return mSequence - other.mSequence;
    }
}
