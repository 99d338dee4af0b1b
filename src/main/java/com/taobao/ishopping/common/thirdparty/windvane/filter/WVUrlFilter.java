package com.taobao.ishopping.common.thirdparty.windvane.filter;

import android.content.Context;
import android.taobao.windvane.urlintercept.WVURLInterceptHandler;
import android.taobao.windvane.webview.WVWebView;

import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.nav.NavHelper;

/**
 * A link in a web page whose URL the manifest binds to a native screen opens that screen through
 * Nav instead of loading in the web view.
 */
public class WVUrlFilter implements WVURLInterceptHandler {

    @Override
    public boolean doFilter(Context context, WVWebView view, String url) {
        if (context == null || url == null || !url.startsWith("http")) {
            return false;
        }
        String target = NavHelper.resolveIntent(context, url);
        if (target == null || target.equals(HybridWVActivity.class.getName())) {
            return false;
        }
        return NavHelper.forwardUrl(context, url, false);
    }
}
