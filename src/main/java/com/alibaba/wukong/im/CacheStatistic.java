package com.alibaba.wukong.im;

/**
 * Collects the hit rate and timings of the cache.
 */
public interface CacheStatistic {
    void recordRead(boolean hit);

    void recordReadTime(long time);

    void recordWrite(long time, long size);
}
