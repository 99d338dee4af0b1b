/*
 * Stand-in for the network layer's figures of one request.
 */
package anetwork.channel.statist;

import java.io.Serializable;

public class StatisticData implements Serializable {

    public long oneWayTime_AEngine;
    public long totalSize;
    /** Bytes per second of the body. */
    public double dataSpeed;
    public String host;
    public int resultCode;
}
