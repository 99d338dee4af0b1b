package android.taobao.common.i;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Keeps the device id that the server gave this app.
 */
public interface IDeviceIDManager {

    void clear(Context context, String appKey);

    Future<String> getDeviceID(Context context, String appKey);

    String getLocalDeviceID(Context context, String appKey);
}
