/*
 * Stand-in for the network layer's statistics upload (analytics are not rebuilt): reports are logged.
 */
package anetwork.channel.statist;

import android.util.Log;

import java.util.Map;

public class Statistics {

    public static void commitNetworkException(Map<String, String> measures) {
        Log.w("anetwork.Statistics", "network exception " + measures);
    }
}
