package com.taobao.phenix.loader.network;

import java.io.IOException;

/**
 * An image request that the network answered with an error: the HTTP status (0 if none), its
 * description and the network layer's own error code (NetworkErrorConstant).
 */
public class NetworkResponseException extends IOException {

    private final int mHttpCode;
    private final int mExtraCode;

    public NetworkResponseException(int httpCode, String desc, int extraCode, Throwable cause) {
        super(desc, cause);
        mHttpCode = httpCode;
        mExtraCode = extraCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public int getExtraCode() {
        return mExtraCode;
    }
}
