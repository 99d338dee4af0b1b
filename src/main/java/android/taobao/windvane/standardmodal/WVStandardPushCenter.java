/*
 * Bridge plugin that carries notifications both ways: the static method fires named events into a
 * web view, and pages use the postNotificationToNative action to hand data to the event service.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardPushCenter extends WVApiPlugin {
    public  static void postNotificationToJS(WVWebView webview,String strEventName,String data) {
        WVCallBackContext.fireEvent(webview, strEventName, data);
    }
    
    /**
     * The callback goes to the event service with the data and is not called here.
     */
    public void postNotificationToNative(String data,WVCallBackContext callback) {
        // 3003: H5 to native event
        WVEventService.getInstance().onEvent(3003, data, callback);
    }
    
    @Override
    public boolean execute(String action, String params,WVCallBackContext callback) {
        boolean ret = false;
        // Any other action is left unhandled and returns false.
        if ("postNotificationToNative".equals(action)) {
            postNotificationToNative(params,callback);
            ret = true;
        }
        return ret;
    }

}
