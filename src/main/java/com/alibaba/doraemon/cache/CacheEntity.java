/*
 * One cached entry: its data as a stream, its description bytes, its length, and an integrity
 * flag.
 */
package com.alibaba.doraemon.cache;

import com.alibaba.doraemon.cache.CacheEntity;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public interface CacheEntity {
    InputStream getCacheData();

    byte[] getCacheDescription();

    boolean isIntegrity();

    long length();
}
