/*
 * Stand-in for the network layer's finish event.
 */
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent {

    private final int code;
    private String desc;
    private final StatisticData statisticData;
    public Object context;

    public DefaultFinishEvent(int code) {
        this(code, null);
    }

    public DefaultFinishEvent(int code, StatisticData statisticData) {
        this.code = code;
        this.statisticData = statisticData;
    }

    public DefaultFinishEvent(int code, String desc, StatisticData statisticData) {
        this(code, statisticData);
        this.desc = desc;
    }

    @Override
    public int getHttpCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }
}
