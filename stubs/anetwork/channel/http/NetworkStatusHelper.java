/*
 * Stand-in for the network layer's network status: the connection layer's status under this name.
 */
package anetwork.channel.http;

public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI
    }

    public static NetworkStatus getStatus() {
        return NetworkStatus.valueOf(anet.channel.util.NetworkStatusHelper.getStatus().name());
    }

    public static boolean isNetworkAvailable() {
        return anet.channel.util.NetworkStatusHelper.isConnected();
    }

    public static String getNetworkDetail() {
        return "status=" + getStatus();
    }
}
