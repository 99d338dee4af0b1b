/*
 * Signals a malformed URL, passing message "Invalid Url" and code API_URL_ERROR (-6) to
 * NetworkResponseException.
 */
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * Invalid url exception
 */
public class MtopInvalidUrlException extends NetworkResponseException {
    public MtopInvalidUrlException() {
        super(0, "Invalid Url", NetworkErrorConstant.API_URL_ERROR, null);
    }
}
