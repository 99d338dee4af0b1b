package com.alibaba.wukong.sync;

import com.selrovel.pack.common.CastFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Receives the sync pushes of one data type: each push payload of that type holds a packed list
 * of T. Constructing a handler registers it with the SyncService.
 */
public abstract class SyncReceiveHandler<T> {
    private final int mType;
    private final Type mListType;

    public SyncReceiveHandler(int type, final Class<T> clazz) {
        mType = type;
        mListType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{clazz};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        SyncService.getInstance().registerHandler(this);
    }

    public int getType() {
        return mType;
    }

    @SuppressWarnings("unchecked")
    void receive(byte[] content) throws Exception {
        onReceived((List<T>) CastFactory.getCast("p").cast(content, mListType));
    }

    public abstract void onReceived(List<T> models);
}
