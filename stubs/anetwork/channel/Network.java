/*
 * Stand-in for the network layer's client.
 */
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

public interface Network {

    Response syncSend(Request request, Object context);

    /** Sends on a worker thread; the listener's events go through handler when it is not null. */
    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkCallBack listener);
}
