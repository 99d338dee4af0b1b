// Stand-in for the WindVane web container: takes over URLs that a page opens.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public interface WVURLIntercepterInterface {
    /** True when the URL was handled and the web view must not load it. */
    boolean shouldOverrideUrlLoading(Context context, WVWebView view, String url);
}
