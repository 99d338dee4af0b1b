/*
 * Stand-in for the network layer's client that falls back from SPDY to HTTP; here it is HTTP.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class DegradableNetwork extends HttpNetwork {

    public DegradableNetwork(Context context) {
        super(context);
    }
}
