package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

/*
 * Stand-in for the security guard SDK: signs a request.
 */
public interface ISecureSignatureComponent {

    String signRequest(SecurityGuardParamContext paramContext);
}
