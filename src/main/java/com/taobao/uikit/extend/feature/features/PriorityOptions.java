/*
 * Holds a fixed business id plus a schedule priority and a disk-cache priority, which start at 2
 * and 17 and can be changed through chained setters. Instances come only from newWithBizId, since
 * the constructor is private.
 */
package com.taobao.uikit.extend.feature.features;

/**
 * 优先级设置类
 */
public class PriorityOptions {

    private int mSchedulePriority = 2;

    private int mDiskCachePriority = 17;

    private final int mBizId;

    public static PriorityOptions newWithBizId(int bizId) {
        return new PriorityOptions(bizId);
    }

    private PriorityOptions(int bizId) {
        mBizId = bizId;
    }

    public int getBizId() {
        return mBizId;
    }

    public int getSchedulePriority() {
        return mSchedulePriority;
    }

    public int getDiskCachePriority() {
        return mDiskCachePriority;
    }

    public PriorityOptions setSchedulePriority(int mSchedulePriority) {
        this.mSchedulePriority = mSchedulePriority;
        return this;
    }

    public PriorityOptions setDiskCachePriority(int mDiskCachePriority) {
        this.mDiskCachePriority = mDiskCachePriority;
        return this;
    }
}
