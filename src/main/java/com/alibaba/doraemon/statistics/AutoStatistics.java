package com.alibaba.doraemon.statistics;

/**
 * Statistics gathered without calls from the app, such as the switch time between activities.
 */
public interface AutoStatistics {

    /** Says which activities (by simple class name) are left out of the automatic statistics. */
    interface Filter {
        boolean doFilter(String activityName);
    }
}
