// Stand-in for the WindVane web container: the page that an event comes from.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.WVWebView;

public class WVEventContext {
    public WVWebView webView;
    public String url;

    public WVEventContext() {
    }

    public WVEventContext(WVWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}
