package com.taobao.phenix.cache.disk;

import android.content.Context;

import com.taobao.phenix.entity.EncodedData;

import java.io.InputStream;

/**
 * A disk cache of encoded images: each key can hold one entry per catalog (the size it was
 * fetched at).
 */
public interface DiskCache {

    void maxSize(int maxSize);

    boolean open(Context context);

    boolean close();

    int[] getCatalogs(String key);

    boolean isSupportCatalogs();

    EncodedData get(String key, int catalog);

    void clear();

    boolean remove(String key, int catalog);

    boolean put(String key, int catalog, InputStream stream);

    boolean put(String key, int catalog, byte[] buffer, int offset, int length);
}
