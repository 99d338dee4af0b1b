// Stand-in for the WindVane web container: the JS bridge. A page calls a plugin with
// prompt("hybrid://<plugin>:<token>/<method>?<json params>") (or by loading such a URL); the call
// goes to the web view's instance of the registered plugin and its WVCallBackContext answers.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.WVWebView;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WVJsBridge {
    public static final String SCHEME = "hybrid://";
    private static final Pattern CALL = Pattern.compile("hybrid://([^:/?]+):([^/?]*)/([^?]+)(?:\\?(.*))?", Pattern.DOTALL);

    /** The script that gives the page window.WindVane (call, onSuccess, onFailure, fireEvent). */
    public static final String PAGE_SCRIPT = "(function(){if(window.WindVane&&window.WindVane.isNative)return;"
            + "var c={},n=0;window.WindVane={isNative:true,"
            + "call:function(o,m,p,s,f){var t=''+(++n);c[t]={s:s,f:f};"
            + "prompt('hybrid://'+o+':'+t+'/'+m+'?'+(typeof p==='string'?p:JSON.stringify(p||{})));},"
            + "onSuccess:function(t,d){var x=c[t];delete c[t];if(x&&x.s)x.s(JSON.parse(d));},"
            + "onFailure:function(t,d){var x=c[t];delete c[t];if(x&&x.f)x.f(JSON.parse(d));},"
            + "fireEvent:function(e,d){var v=document.createEvent('HTMLEvents');v.initEvent(e,true,true);"
            + "v.param=JSON.parse(d);document.dispatchEvent(v);}};})();";

    public static boolean isBridgeCall(String message) {
        return message != null && message.startsWith(SCHEME);
    }

    /** Runs one call; false if the message is no bridge call. */
    public static boolean callMethod(WVWebView webView, String message) {
        Matcher matcher = message == null ? null : CALL.matcher(message);
        if (matcher == null || !matcher.matches()) {
            return false;
        }
        String objectName = matcher.group(1);
        String token = matcher.group(2);
        String method = matcher.group(3);
        String params = matcher.group(4) == null || matcher.group(4).length() == 0 ? "{}" : matcher.group(4);
        WVCallBackContext callback = new WVCallBackContext(webView, token, objectName, method);
        WVApiPlugin plugin = webView.getJsObject(objectName);
        if (plugin == null) {
            callback.error(new WVResult(WVResult.NO_METHOD));
            return true;
        }
        try {
            if (!plugin.execute(method, params, callback)) {
                callback.error(new WVResult(WVResult.NO_METHOD));
            }
        } catch (RuntimeException e) {
            Log.w("WVJsBridge", "plugin " + objectName + "." + method + " failed", e);
            callback.error(new WVResult(WVResult.FAIL));
        }
        return true;
    }
}
