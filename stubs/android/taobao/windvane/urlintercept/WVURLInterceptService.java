// Stand-in for the WindVane web container: the registered URL intercepter and app filter.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public class WVURLInterceptService {
    private static WVURLIntercepterInterface sIntercepter;
    private static WVURLInterceptHandler sHandler;

    public static void registerWVURLIntercepter(WVURLIntercepterInterface intercepter) {
        sIntercepter = intercepter;
    }

    public static void registerWVURLInterceptHandler(WVURLInterceptHandler handler) {
        sHandler = handler;
    }

    /** The app's filter is asked first, then the intercepter. */
    public static boolean intercept(Context context, WVWebView view, String url) {
        if (sHandler != null && sHandler.doFilter(context, view, url)) {
            return true;
        }
        return sIntercepter != null && sIntercepter.shouldOverrideUrlLoading(context, view, url);
    }
}
