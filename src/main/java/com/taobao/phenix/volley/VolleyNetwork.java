/*
 * Adapts a LoadDispatcher built from the Android context to the Network interface: the blocking
 * path passes URL, a numeric biz code and headers to loadImage and turns its ImageResponse into a
 * NetworkResponse or a NetworkError, while the async path hands the same arguments and the
 * caller's callback to asyncLoadImage.
 */
package com.taobao.phenix.volley;

import android.content.Context;

import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.impl.LoadDispatcher;
import com.taobao.phenix.volley.requests.Request;

import java.util.Collections;

/**
 * An implementation wrapper of volley use the existed procedure
 */
public class VolleyNetwork implements Network {
    LoadDispatcher loadDispatcher;

    public VolleyNetwork(Context context) {
        loadDispatcher = new LoadDispatcher(context);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        ImageResponse imageResponse = loadDispatcher.loadImage(request.getUrl(), getBizCodeFromRequest(request), request.getHeaders());
        if (imageResponse == null) {
            // A null result becomes a NetworkError with status 0 and no body.
            throw new NetworkError(new NetworkResponse(0, null, Collections.<String, String>emptyMap(), false));
        } else if (!imageResponse.isNetworkOk()) {
            // A non-OK result keeps its result code and data in the error.
            throw new NetworkError(new NetworkResponse(imageResponse.getResultCode(), imageResponse.getData(), Collections.<String, String>emptyMap(), false));
        }
        return new NetworkResponse(imageResponse.getData());
    }

    @Override
    public void asyncPerformRequest(Request<?> request, ImageResponseCallback callback) throws VolleyError {
        loadDispatcher.asyncLoadImage(request.getUrl(), getBizCodeFromRequest(request), request.getHeaders(), callback);

    }

    private int getBizCodeFromRequest(Request<?> request) {
        int bizCode = 0;
        // Stays 0 unless the strategy info's text parses as an int, e.g. "12" gives 12, "abc"
        // gives 0.
        if (request.getUrlImageInfo() != null && request.getUrlImageInfo().getImageStrategyInfo() != null) {
            try {
                bizCode = Integer.parseInt(request.getUrlImageInfo().getImageStrategyInfo().toString());
            } catch (NumberFormatException e) {
            }
        }
        return bizCode;
    }
}
