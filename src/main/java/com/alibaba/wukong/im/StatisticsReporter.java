/*
 * Forwards measure registration and duration start and end events to the Statistics artifact that
 * Doraemon returns under STATISTICS, always under module WK. The lookup repeats on every call, and
 * a null result makes the call do nothing.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public class StatisticsReporter {
    public static void register(String event, String measure) {
        // The artifact is cast to Statistics, so a non-null artifact of another type would throw
        // ClassCastException.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (null != statistics) {
            statistics.registerMeasure("WK", event, measure);
        }
    }

    public static void startDuration(String event, String measure) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (null != statistics) {
            statistics.startDurationStatistics("WK", event, measure);
        }
    }

    public static void endDuration(String event, String measure) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (null != statistics) {
            statistics.endDurationStatistics("WK", event, measure);
        }
    }
}
