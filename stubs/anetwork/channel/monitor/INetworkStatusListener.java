/*
 * Stand-in for the network layer's status and quality listener.
 */
package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;

public interface INetworkStatusListener {

    void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status);

    void onNetworkQualityChanged(NetworkSpeed speed);
}
