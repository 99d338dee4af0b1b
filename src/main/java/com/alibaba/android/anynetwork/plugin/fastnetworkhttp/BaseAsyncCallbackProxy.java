/*
 * Holds the caller's callback and the converter for proxies that adapt network results; subclasses
 * read both protected fields when a response arrives.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

import com.alibaba.android.anynetwork.core.IANAsyncCallback;

public class BaseAsyncCallbackProxy {
    protected IANAsyncCallback mANCallback;
    protected IFastNetworkConverter mConverter;

    /**
     * 适用于fastnetwork的异步返回类的代理封装
     * @param networkAsyncCallback callback
     */
    public BaseAsyncCallbackProxy(IANAsyncCallback networkAsyncCallback, IFastNetworkConverter converter) {
        mANCallback = networkAsyncCallback;
        mConverter = converter;
    }
}
