/*
 * Stand-in for the network layer's listener kinds.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

import anetwork.channel.aidl.ParcelableInputStream;

public interface NetworkCallBack {

    interface FinishListener extends NetworkCallBack {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ProgressListener extends NetworkCallBack {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkCallBack {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    /** Gets the body as a stream instead of progress events. */
    interface InputStreamListener extends NetworkCallBack {
        void onInputStreamGet(ParcelableInputStream inputStream, Object context);
    }
}
