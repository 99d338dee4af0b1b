/*
 * Caches follow relationships backed by FollowStore. mergeFollows bulk-merges a list into the
 * store while holding the write lock and returns the non-null entries it merged. getFollows pages
 * through followers, followings or two-way follows, also under that lock. getFollow reads the
 * store by openId without taking the lock. The constructor also builds a size-bounded,
 * access-ordered map.
 */
package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 关注关系数据缓存类，负责关注关系数据缓存
 */
public class FollowCache {

    private final int maxSize = 512;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Entries iterate in access order, so the eldest is the one least recently read or written.
     * Inserting a 513th key drops that eldest entry.
     */
    private LinkedHashMap<Long, FollowImpl> lruFollows;
    private FollowStore followStore = new FollowStore();


    public FollowCache() {
        // Sized so that 512 entries fit under the 0.75 load factor without rehashing: 512 / 0.75 =
        // 682.67, ceil gives 683, plus 1 gives 684, and 684 × 0.75 = 513.
        int capacity =  (int) Math.ceil(maxSize / 0.75f) + 1;

        lruFollows = new LinkedHashMap<Long, FollowImpl>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, FollowImpl> eldest) {
                return size() > maxSize;
            }
        };
    }

    /**
     * 数据创建合并
     *
     * @param follows 创建的关注关系数据列表
     * @return 实际修改的数据列表
     */
    public ArrayList<FollowImpl> mergeFollows(List<FollowImpl> follows) {
        // Stays null when the input is null or empty or the store merge reports 0, so callers must
        // accept null as well as a list.
        ArrayList<FollowImpl> changeFollows = null;

        if (!isCacheEnabled()) {
            return changeFollows;
        }

        if (null != follows && !follows.isEmpty()) {
            TraceWrapper trace = null;

            try {
                // Released in finally along with finishing the trace, so the early return on a
                // failed merge still unlocks.
                lock.writeLock().lock();
                trace = TraceLogger2.createTrace("[TAG] FollowCache bkMerge");
                trace.info("[CACH] bulk merge, sz=" + follows.size());

                if (followStore.bulkMerge(follows) == 0) {
                    trace.error("[CACH] bulk merge err");
                    return changeFollows;
                }

                changeFollows = new ArrayList<FollowImpl>();

                // Every non-null input entry is reported as changed, with no comparison against
                // what the store held before.
                for (FollowImpl follow : follows) {
                    if (null != follow) {
                        changeFollows.add(follow);
                    }
                }

                return changeFollows;
            } finally {
                lock.writeLock().unlock();
                TraceLogger2.finishTrace(trace);
            }
        } else {
            TraceLogger2.error("[TAG] FollowCache bkMerge", "[CACH] Param follows null");
        }

        return changeFollows;
    }

    /**
     * @return boolean 缓存是否可用
     */
    private boolean isCacheEnabled() {
        return true;
    }

    /**
     * 通过openId获取对应的关注对象信息
     * openId 对应的用户信息
     *
     * @return 关注对象信息
     */
    public FollowImpl getFollow(long openId) {
        return followStore.findByOpenId(openId);
    }

    /**
     * 分页调用方式
     * 获取offset往后count条的数据
     *
     * @param offset 分页开始偏移，Follows列表的偏移坐标为０
     * @param count  要获取的条数
     * @param status {@see Follow.FollowStatus}
     * @return List<FollowImpl> Follow 列表
     */
    public List<FollowImpl> getFollows(int offset, int count, Follow.FollowStatus status) {
        List<FollowImpl> list = null;

        if (count < 1) {
            TraceLogger2.error("[TAG] FollowCache getFollows", "[CACH] Param status="
                    + status.getStatus());
            return list;
        }

        try {
            lock.writeLock().lock();

            // Any other status leaves list null, so the caller gets null rather than an empty
            // list.
            if (status == Follow.FollowStatus.FOLLOWER) {
                list = followStore.listFollowers(offset, count);
            } else if (status == Follow.FollowStatus.FOLLOWING) {
                list = followStore.listFollowings(offset, count);
            } else if (status == Follow.FollowStatus.BOTHWAY_FOLLOW) {
                list = followStore.listBothWayFollows(offset, count);
            }

            return list;
        } finally {
            lock.writeLock().unlock();
        }

    }
}
