/*
 * Signals an invalid host, passing message "Invalid Host" and the generic code API_NETWORK_ERROR
 * (-1) to NetworkResponseException.
 */
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * Invalid host exception
 */
public class MtopInvalidHostException extends NetworkResponseException {
    public MtopInvalidHostException() {
        super(0, "Invalid Host", NetworkErrorConstant.API_NETWORK_ERROR, null);
    }
}
