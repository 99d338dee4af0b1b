// Stand-in for the account SDK: a service over one account RPC interface. The RPC interface is the
// account gateway stand-in's local implementation of it (AccountGateway).
package com.ali.user.mobile.base.service;

import java.lang.reflect.ParameterizedType;

public abstract class BaseBizService<T> {
    protected T mRpcInterface;

    @SuppressWarnings("unchecked")
    public BaseBizService() {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mRpcInterface = AccountGateway.get(type);
    }
}
