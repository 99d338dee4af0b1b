package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

/**
 * Holds the pool of byte buffers that disk cache reads use.
 */
public class BytesPoolBuilder {

    private static final int DEFAULT_MAX_SIZE = 1 << 20;
    private BytesPool mPool;

    public synchronized BytesPoolBuilder with(BytesPool pool) {
        mPool = pool;
        return this;
    }

    public synchronized BytesPool build() {
        if (mPool == null) {
            mPool = new BytesPool(DEFAULT_MAX_SIZE);
        }
        return mPool;
    }
}
