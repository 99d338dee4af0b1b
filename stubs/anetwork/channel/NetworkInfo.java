/*
 * Stand-in for the network layer's network report: the platform's view of the connection as text,
 * handed to the listener on a worker thread.
 */
package anetwork.channel;

import android.content.Context;

import anet.channel.util.NetworkStatusHelper;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class NetworkInfo {

    public interface NetworkInfoListener {
        void onFinished(String report);
    }

    public static void getNetworkInfo(final Context context, final NetworkInfoListener listener) {
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                NetworkStatusHelper.startListener(context);
                listener.onFinished("status=" + NetworkStatusHelper.getStatus() + ", connected="
                        + NetworkStatusHelper.isConnected());
            }
        });
    }
}
