package com.alibaba.wireless.security.open;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the security guard SDK's open API: what a request encoding is asked for.
 */
public class SecurityGuardParamContext {

    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<String, String>();
}
