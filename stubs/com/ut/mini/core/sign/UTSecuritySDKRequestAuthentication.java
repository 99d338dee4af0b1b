package com.ut.mini.core.sign;

/*
 * Stand-in for the UT analytics SDK: signs its requests with the security guard's app key.
 */
public class UTSecuritySDKRequestAuthentication {

    private final String appkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        this.appkey = appkey;
    }
}
