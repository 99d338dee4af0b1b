package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * Reports the performance points measured by PerfActivityLifecycleCallbacks.
 */
public class PerfStatistics {

    private static final String MODULE = "Perf";

    /**
     * The time in ms from the pause of the previous activity to the resume of the next one;
     * pushFront is "true" when the next one was newly opened, "false" when it was returned to.
     */
    public static void reportActivitySwitch(String from, String to, long offset, String pushFront) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        statistics.commitCountEvent(MODULE, "ActivitySwitch", from + ">" + to + ":" + pushFront, offset);
    }
}
