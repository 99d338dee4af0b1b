/*
 * Signals a failed SSL certificate check, passing message "SSL Certificate Failed" and code
 * API_SSL_CERTIFICATE_ERROR (-3) to NetworkResponseException.
 */
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopCertificateException extends NetworkResponseException {
    public MtopCertificateException() {
        super(0, "SSL Certificate Failed", NetworkErrorConstant.API_SSL_CERTIFICATE_ERROR, null);
    }
}
