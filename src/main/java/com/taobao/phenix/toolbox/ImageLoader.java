package com.taobao.phenix.toolbox;

import android.graphics.Bitmap;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.requests.Request;
import com.taobao.phenix.volley.requests.RequestQueue;

/**
 * Loads images through a RequestQueue: get() queues an ImageRequest and hands back a container
 * with which the caller can cancel it.
 */
public class ImageLoader {

    /** Told the result; isImmediate is true only for a result given within get(). */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(Response<Bitmap> response, boolean isImmediate);
    }

    public class ImageContainer {
        private final Request<?> mRequest;
        private final String mRequestUrl;

        ImageContainer(Request<?> request, String requestUrl) {
            mRequest = request;
            mRequestUrl = requestUrl;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        public void cancelRequest() {
            mRequest.cancel();
        }
    }

    private final RequestQueue mRequestQueue;

    public ImageLoader(RequestQueue queue) {
        mRequestQueue = queue;
    }

    public ImageContainer get(UrlImageInfo urlImageInfo, UrlImageInfo urlInfo4PlaceHolder,
                              boolean placeHolderFromCache, ImageListener listener, int maxWidth, int maxHeight) {
        ImageRequest request = new ImageRequest(urlImageInfo, urlInfo4PlaceHolder, placeHolderFromCache,
                listener, maxWidth, maxHeight);
        mRequestQueue.add(request);
        return new ImageContainer(request, urlImageInfo.getUrl());
    }
}
