package com.alibaba.android.update4mtl.proxy;

/*
 * Stand-in for the update centre SDK's util service ("update4mtl_util_service"): tells the client
 * version that an update check compares against.
 */
public class UtilService extends AbstractService {
}
