// Stand-in for the WindVane web container: the chrome client. A prompt() that carries a hybrid://
// call goes to the JS bridge; progress and title go to WVEventService.
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (view instanceof WVWebView && WVJsBridge.isBridgeCall(message)) {
            WVJsBridge.callMethod((WVWebView) view, message);
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof WVWebView) {
            WVEventService.getInstance().onEvent(WVEventId.PAGE_ON_PROGRESS_CHANGED,
                    new WVEventContext((WVWebView) view, view.getUrl()), newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (view instanceof WVWebView) {
            WVEventService.getInstance().onEvent(WVEventId.PAGE_ON_RECEIVED_TITLE,
                    new WVEventContext((WVWebView) view, view.getUrl()), title);
        }
    }
}
