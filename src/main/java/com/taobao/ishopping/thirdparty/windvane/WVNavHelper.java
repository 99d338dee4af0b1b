/*
 * Opens or prepares the hybrid web page screen. The gotoHybridWVActivity overloads launch
 * HybridWVActivity with the URL under WVWebViewFragment.URL. createHybridIntent builds an intent
 * with default action-bar extras, and only for http links. createWVFragment builds an embeddable
 * web fragment with fixed viewport and zoom settings. Both built intents carry WV_ACTIVITY_URI as
 * their data.
 */
package com.taobao.ishopping.thirdparty.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.webkit.WebSettings;

import com.taobao.ishopping.R;

public class WVNavHelper {
    public static void gotoHybridWVActivity(Context cxt, String url, Bundle extArgs){
        gotoHybridWVActivity(cxt, url, extArgs, false);
    }


    /**
     * Copies extArgs, so the caller's Bundle is left unchanged, and puts the URL last so it
     * overrides any URL key in extArgs. Starting from a non-Activity context needs isNeedFlag to
     * add FLAG_ACTIVITY_NEW_TASK. Any launch exception is printed and swallowed.
     */
    public static void gotoHybridWVActivity(Context cxt, String url, Bundle extArgs, boolean isNeedFlag){
        try {
            Bundle bundle = new Bundle();
            if(extArgs != null){
                bundle.putAll(extArgs);
            }
            bundle.putString(WVWebViewFragment.URL, url);

            Intent intent = new Intent();
            intent.setClass(cxt, HybridWVActivity.class);
            intent.putExtras(bundle);
            if(isNeedFlag){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse(WVLocalConstans.WV_ACTIVITY_URI));
            cxt.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Intent createHybridIntent(Context context, String url){
        Intent intent = null;
        if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https")){
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(WVLocalConstans.ActionBarArgs.WV_SHOW_LEFT_BACK, true);
        bundle.putInt(WVLocalConstans.ActionBarArgs.WV_ACTIONBAR_LAYOUT, R.layout.toolbar_detail_default);
        bundle.putString(WVLocalConstans.ActionBarArgs.WV_ACTIONBAR_TITLE,
                context.getResources().getString(R.string.app_name));
        bundle.putString(WVWebViewFragment.URL, url);

        intent = new Intent();
        intent.putExtras(bundle);
        intent.setData(Uri.parse(WVLocalConstans.WV_ACTIVITY_URI));
        return intent;
    }


    /**
     * Unlike the launcher, this writes the URL into the caller's extArgs, which then becomes the
     * fragment's arguments.
     */
    public static WVWebViewFragment createWVFragment(Activity activity, String url, Bundle extArgs){
        WVWebViewFragment fragment = new WVWebViewFragment(activity);
        if(extArgs != null){
            extArgs.putString(WVWebViewFragment.URL, url);
            fragment.setArguments(extArgs);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString(WVWebViewFragment.URL, url);
            fragment.setArguments(bundle);
        }
        WebSettings settings = fragment.getWebView().getSettings();
        // Wide viewport with overview mode fits the page width to the screen, and both zoom
        // settings turn zooming off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        return fragment;
    }
}
