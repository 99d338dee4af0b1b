/*
 * Fetches images through the network library's DegradableNetwork in two ways. loadImage sends
 * synchronously, passes the raw Response to the image flow recorder when one is set, and copies
 * its status and body into an ImageResponse. asyncLoadImage sends the same redirect-following
 * request, and a NetworkResponseListener fills one ImageResponse from callbacks. It hands that
 * response to the caller as soon as a body stream arrives, or when the request finishes. Both
 * methods return result code -6 without sending when the URL cannot be parsed into a URI.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.statist.StatisticData;

import com.taobao.phenix.intf.ILoader;
import com.taobao.phenix.intf.Phenix;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class HttpLoader implements ILoader {

    Network mHttpClient;

    HttpLoader(Context context) {

        mHttpClient = new DegradableNetwork(context);
    }

    /**
     * Returns null instead of throwing on a malformed URL, which both load methods turn into code
     * -6.
     */
    private URI getRequestURI(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public ImageResponse loadImage(String url, int bizCode, Map<String, String> header) {
        URI uri = getRequestURI(url);
        if (uri == null) {
            return new ImageResponse(-6, null);
        }
        Log.v(Phenix.NEW_TAG, "sync download image url:" + url);
        Request httpRequest = new RequestImpl(uri);
        httpRequest.setFollowRedirects(true);
        httpRequest.setBizId(bizCode);

        Response response = mHttpClient.syncSend(httpRequest, null);
        // The recorder sees the unconverted Response before its status and bytes are copied out.
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onCompleteConnection(response, url);
        }
        return new ImageResponse(response.getStatusCode(), response.getBytedata());
    }

    @Override
    public void asyncLoadImage(String url, int bizCode, Map<String, String> header, ImageResponseCallback callback) {
        URI uri = getRequestURI(url);
        if (uri == null) {
            callback.onResponse(new ImageResponse(-6, null));
            return;
        }

        Log.v(Phenix.NEW_TAG, "async download image url:" + url);

        Request httpRequest = new RequestImpl(uri);
        httpRequest.setFollowRedirects(true);
        httpRequest.setBizId(bizCode);

        mHttpClient.asyncSend(httpRequest, null, null, new NetworkResponseListener(callback));
    }


    /**
     * Mutable Response implementation filled through setters; it reports no connection header
     * fields.
     */
    public static class AsyncHttpResponse implements Response {


        private int mStatusCode;
        private String mDesc;
        private byte[] mByteData;
        private Throwable mError;
        private StatisticData mStatisticData;

        @Override
        public int getStatusCode() {
            return mStatusCode;
        }

        @Override
        public String getDesc() {
            return mDesc;
        }

        @Override
        public byte[] getBytedata() {
            return mByteData;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return null;
        }

        @Override
        public Throwable getError() {
            return mError;
        }


        @Override
        public StatisticData getStatisticData() {
            return mStatisticData;
        }

        public void setStatusCode(int statusCode) {
            this.mStatusCode = statusCode;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public void setByteData(byte[] bytedata) {
            this.mByteData = bytedata;
        }

        public void setError(Throwable error) {
            this.mError = error;
        }

        public void setStatisticData(final StatisticData statisticData) {
            this.mStatisticData = statisticData;
        }
    }


    /**
     * Each listener serves one request and owns its ImageResponse, which starts with code 102
     * until onResponseCode updates it before delivery.
     */
    static class NetworkResponseListener implements NetworkCallBack.FinishListener, NetworkCallBack.InputStreamListener,
            NetworkCallBack.ResponseCodeListener {

        ImageResponse mImageResponse;
        ImageResponseCallback mResponseCallback;
        boolean hasCalled; // keeps onFinished from delivering the response again

        public NetworkResponseListener(ImageResponseCallback callback) {
            mImageResponse = new ImageResponse();
            mResponseCallback = callback;
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent finishEvent, Object o) {
            // Statistics are attached even when onInputStreamGet has already delivered the
            // response, so a caller holding it may see them appear later.
            if (finishEvent != null) {
                mImageResponse.setStatisticData(finishEvent.getStatisticData());
            }
            // Delivers only when no stream callback came first, for example when a request ends
            // without ever producing a body stream.
            if (!hasCalled) {
                hasCalled = true;
                mResponseCallback.onResponse(mImageResponse);
            }
        }

        @Override
        public void onInputStreamGet(ParcelableInputStream inputStream, Object o) {
            // If a stream is already set, the first wrapper is kept.
            if (mImageResponse.getInputStream() == null) {
                mImageResponse.setInputStream(new ResponseInputStream(inputStream));
            }
            // Set before the callback so that the later onFinished does not deliver again.
            hasCalled = true;
            mResponseCallback.onResponse(mImageResponse);
        }

        @Override
        public boolean onResponseCode(final int i, Map<String, List<String>> map, Object o) {
            mImageResponse.setResultCode(i);
            return true;
        }
    }
}
