// Stand-in for the WindVane web container: the app's own filter of URLs that a page opens.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public interface WVURLInterceptHandler {
    /** True when the app handled the URL and the web view must not load it. */
    boolean doFilter(Context context, WVWebView view, String url);
}
