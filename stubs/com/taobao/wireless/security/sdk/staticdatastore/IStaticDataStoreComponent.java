package com.taobao.wireless.security.sdk.staticdatastore;

/*
 * Stand-in for the security guard SDK: the app keys it keeps.
 */
public interface IStaticDataStoreComponent {

    String getAppKeyByIndex(int index);
}
