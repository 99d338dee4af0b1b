package com.alibaba.wukong.sync;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the outcomes of one stored operation (see SyncEngine.addSyncListener). The parameter
 * types decode the stored arguments; T is the type the result is decoded to.
 */
public abstract class SyncListener<T> {
    private final Type[] mParamsType;
    private final Type mResultType;

    public SyncListener(Type[] paramsType) {
        mParamsType = paramsType;
        Type sup = getClass().getGenericSuperclass();
        mResultType = sup instanceof ParameterizedType
                ? ((ParameterizedType) sup).getActualTypeArguments()[0] : Object.class;
    }

    public Type[] getParamsType() {
        return mParamsType;
    }

    public Type getResultType() {
        return mResultType;
    }

    public abstract void onResult(SyncResult<T> result);
}
