/*
 * Stand-in for the key type of the disk cache library that the image pipeline's cache keys
 * implement: a key is known by its string form and compared by value.
 */
package com.taobao.fresco.disk.cache;

public interface CacheKey {

    @Override
    String toString();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
