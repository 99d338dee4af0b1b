package com.taobao.phenix.volley.requests;

import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.volley.NetworkResponse;
import com.taobao.phenix.volley.Response;

/**
 * Carries the network's answer to a request back through the network queue, so that a
 * dispatcher thread, not the network's callback thread, handles it.
 */
public class ArrivalProxyRequest extends Request<Object> {

    private final Request mRealRequest;
    private volatile ImageResponse mImageResponse;

    public ArrivalProxyRequest(Request realRequest) {
        super(realRequest.getUrlImageInfo(), null, false, null);
        mRealRequest = realRequest;
        setSequence(realRequest.getSequence());
    }

    public Request getRealRequest() {
        return mRealRequest;
    }

    public ImageResponse getImageResponse() {
        return mImageResponse;
    }

    public void setImageResponse(ImageResponse response) {
        mImageResponse = response;
    }

    @Override
    public boolean isCanceled() {
        return mRealRequest.isCanceled();
    }

    @Override
    public Response<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    public void deliverResponse(Response<Object> response) {
    }
}
