// Stand-in for the WindVane web container: the web view client. It runs bridge calls sent as
// hybrid:// URLs, lets the URL filters take URLs over, gives the page its window.WindVane script,
// shows the error view on a failed page and reports page events to WVEventService.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WVWebView webView = view instanceof WVWebView ? (WVWebView) view : null;
        WVEventService.getInstance().onEvent(WVEventId.PAGE_OVERRIDE_URL_LOADING, new WVEventContext(webView, url), url);
        if (webView != null && WVJsBridge.isBridgeCall(url)) {
            return WVJsBridge.callMethod(webView, url);
        }
        return WVURLInterceptService.intercept(mContext, webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().hideErrorPage();
            WVEventService.getInstance().onEvent(WVEventId.PAGE_STARTED, new WVEventContext((WVWebView) view, url), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(WVJsBridge.PAGE_SCRIPT, null);
        if (view instanceof WVWebView) {
            WVEventService.getInstance().onEvent(WVEventId.PAGE_FINISHED, new WVEventContext((WVWebView) view, url), url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().showErrorPage();
            WVEventService.getInstance().onEvent(WVEventId.PAGE_RECEIVED_ERROR, new WVEventContext((WVWebView) view, failingUrl),
                    errorCode, description, failingUrl);
        }
    }
}
