package com.alibaba.wukong.sync;

import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;

import java.util.Map;

/**
 * The last argument of a call made through SyncEngine: its params travel as the stored call's
 * extras, and onSuccess(null) tells that the call was stored for sending; caught tells that it
 * could not be stored.
 */
public abstract class SyncRequestHandler<T> extends BaseRequestHandler<T> {
    private final Map<String, String> mParams;

    public SyncRequestHandler(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void caught(ResultError error, Throwable cause) {
    }
}
