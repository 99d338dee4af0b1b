// Stand-in for the WindVane web container: answers one bridge call of a page (onSuccess /
// onFailure with the call's token) and fires events into the page.
package android.taobao.windvane.jsbridge;

import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final WVWebView mWebView;
    private final String mToken;
    private final String mObjectName;
    private final String mMethodName;

    public WVCallBackContext(WVWebView webView) {
        this(webView, null, null, null);
    }

    public WVCallBackContext(WVWebView webView, String token, String objectName, String methodName) {
        mWebView = webView;
        mToken = token;
        mObjectName = objectName;
        mMethodName = methodName;
    }

    public WVWebView getWebview() {
        return mWebView;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result != null && !WVResult.SUCCESS.equals(result.getResult())) {
            result.setSuccess();
        }
        success(result == null ? null : result.toJsonString());
    }

    public void success(String json) {
        answer("onSuccess", json == null ? new WVResult(WVResult.SUCCESS).toJsonString() : json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        error(result == null ? null : result.toJsonString());
    }

    public void error(String json) {
        answer("onFailure", json == null ? new WVResult(WVResult.FAIL).toJsonString() : json);
    }

    private void answer(String function, String json) {
        if (mToken == null) {
            return;
        }
        evaluate(mWebView, "window.WindVane&&window.WindVane." + function + "(" + JSONObject.quote(mToken) + ","
                + JSONObject.quote(json) + ");");
    }

    public void fireEvent(String eventName) {
        fireEvent(mWebView, eventName, "{}");
    }

    public void fireEvent(String eventName, String data) {
        fireEvent(mWebView, eventName, data);
    }

    public static void fireEvent(WVWebView webView, String eventName, String data) {
        evaluate(webView, "window.WindVane&&window.WindVane.fireEvent(" + JSONObject.quote(eventName) + ","
                + JSONObject.quote(data == null ? "{}" : data) + ");");
    }

    private static void evaluate(final WVWebView webView, final String script) {
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
