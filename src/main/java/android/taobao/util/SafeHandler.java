package android.taobao.util;

import android.os.Looper;

/**
 * The SDK's name for the app's SafeHandler: drops messages once destroyed and keeps a failing
 * callback from taking the looper down.
 */
public class SafeHandler extends com.taobao.ishopping.common.util.SafeHandler {

    public SafeHandler() {
        super();
    }

    public SafeHandler(Callback callback) {
        super(callback);
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
