package com.alibaba.wukong.sync;

import java.util.Map;

/**
 * The outcome of a stored call once the server answered: the call's arguments, its decoded result
 * or the error, and the extras the caller gave with it.
 */
public class SyncResult<T> {
    public boolean mSuccess;
    public Object[] args;
    public T mData;
    public String mErrorCode;
    public String mErrorDesc;
    public Map<String, String> mExtras;
}
