package com.alibaba.doraemon.statistics;

import com.alibaba.wukong.im.DurationEvent;

/**
 * Told when the user changes and when a timed event ends.
 */
public interface StatisticsListener {
    void onUserChanged(String uid);

    void onDurationEvent(DurationEvent event);
}
