/*
 * Stand-in for the mtop client's per-request statistics: the network figures of the call.
 */
package mtopsdk.mtop.util;

import anetwork.channel.statist.StatisticData;

public class MtopStatistics {

    private final StatisticData netStat = new StatisticData();

    public StatisticData getNetStat() {
        return netStat;
    }
}
