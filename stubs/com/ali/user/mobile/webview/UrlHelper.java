// Stand-in for the account SDK: tells the account web pages' calls to the app (aliusersdk:// URLs
// or URLs with an _ap_action) from plain links.
package com.ali.user.mobile.webview;

import android.net.Uri;

public class UrlHelper {
    public boolean checkWebviewBridge(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("aliusersdk://")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("_ap_action") != null;
    }
}
