/*
 * Stand-in for the network layer's SPDY client; here it is the HTTP client.
 */
package anetwork.channel.anet;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class ANetwork extends HttpNetwork {

    public ANetwork(Context context) {
        super(context);
    }
}
