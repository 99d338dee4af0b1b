/*
 * Stand-in for the network layer's quality monitor: 2G counts as slow, anything else as fast;
 * listeners hear of status changes from the connection layer.
 */
package anetwork.channel.monitor;

import anet.channel.util.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {

    public static NetworkSpeed getNetworkSpeed() {
        return NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.G2 ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }

    public static void addListener(final INetworkStatusListener listener) {
        if (listener == null) {
            return;
        }
        NetworkStatusHelper.addStatusChangeListener(new NetworkStatusHelper.INetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status) {
                listener.onNetworkStatusChanged(anetwork.channel.http.NetworkStatusHelper.NetworkStatus.valueOf(status.name()));
                listener.onNetworkQualityChanged(getNetworkSpeed());
            }
        });
    }
}
