package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the security guard SDK: what a signature is asked for.
 */
public class SecurityGuardParamContext {

    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<String, String>();
}
