package com.alibaba.wukong.im;

/**
 * Frees the value that a SharedReference holds once its last reference is gone.
 */
public interface ResourceReleaser<T> {
    void release(T value);
}
