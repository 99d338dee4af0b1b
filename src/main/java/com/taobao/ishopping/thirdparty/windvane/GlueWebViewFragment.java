/*
 * Fragment that shows a WindVane web page. After the base view is created, it sets its own chrome
 * and web clients, optionally marks the web view for H5 analytics, and loads url and postData once
 * the view exists. The factories store the parameters, URL and post data in the arguments bundle
 * under fixed keys. Bus events that carry an event id are fired into the page's JavaScript bridge.
 */
package com.taobao.ishopping.thirdparty.windvane;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

/**
 * 基于WindVane的webview页面.
 */
public class GlueWebViewFragment extends WebViewFragment {

    private static final String TAG = GlueWebViewFragment.class.getSimpleName();
    protected ViewGroup mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getArguments();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mViewController is used right after this call as the root view and client host, so it
        // must already be set at this point.
        super.onCreateView(inflater, container, savedInstanceState);
        // 根布局
        mRootView = mViewController;
        // Client setup failures are logged and swallowed, so the root view is still returned.
        try {
            mViewController.getWebview().setWebChromeClient(new GlueWVWebChromeClient(getActivity()));
            mViewController.getWebview().setWebViewClient(new GlueWebViewClient(getActivity()));
            if (isNeedTBSTrack()) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mViewController.getWebview(), UTPageStatus.UT_H5_IN_WebView);
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
        return mRootView;
    }

    /**
     * Defaults to true and is read only in onCreateView, so disableTBSTrack has an effect only if
     * it is called before the view is created.
     */
    private boolean needTBSTrack = true;

    private boolean isNeedTBSTrack() {
        return needTBSTrack;
    }

    public void disableTBSTrack() {
        needTBSTrack = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewController != null) {
            // Loading waits until the view exists. url and postData are inherited fields.
            mViewController.loadUrl(url, postData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static GlueWebViewFragment newInstance(Bundle b) {
        GlueWebViewFragment f = new GlueWebViewFragment();
        f.setArguments(b);
        return f;
    }

    public static GlueWebViewFragment newInstance(ParamsParcelable paramsParcelable, String url, byte[] postData) {
        Bundle b = new Bundle();
        b.putParcelable("PARAMS", paramsParcelable);
        b.putString("URL", url);
        b.putByteArray("DATA", postData);
        return newInstance(b);
    }

    /**
     * Same keys as the three-argument overload, plus the custom parameters under the
     * ISParamsParcelable key.
     */
    public static GlueWebViewFragment newInstance(ISParamsParcelable iSParamsParcelable, ParamsParcelable paramsParcelable,
                                                  String url, byte[] postData) {
        Bundle b = new Bundle();
        b.putParcelable("ISParamsParcelable", iSParamsParcelable);
        b.putParcelable("PARAMS", paramsParcelable);
        b.putString("URL", url);
        b.putByteArray("DATA", postData);
        return newInstance(b);
    }

    /**
     * Settings for a bare page: no nav bar, no loading indicator, pull-to-refresh on, the custom
     * error view, and no post data.
     */
    public static GlueWebViewFragment newInstance(String url) {
        ParamsParcelable paramsParcelable = new ParamsParcelable();
        paramsParcelable.setNavBarEnabled(false);
        paramsParcelable.setShowLoading(false);
        paramsParcelable.setSupportPullRefresh(true);
        ISParamsParcelable iSParamsParcelable = new ISParamsParcelable();
        iSParamsParcelable.setIsCustomErrorView(true);
        return newInstance(iSParamsParcelable, paramsParcelable, url, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class GlueWVWebChromeClient extends WVWebChromeClient {

        public GlueWVWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reaching 100 is treated as load finished and ends the pull-to-refresh state.
            if (newProgress == 100) {
                mViewController.onRefreshComplete();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles containing .com, .cn or .net are skipped; for example, the title
            // m.example.com is ignored. A title is applied only when the host activity is a
            // HybridWVActivity.
            if (!TextUtils.isEmpty(title) && !title.contains(".com") && !title.contains(".cn") &&
                    !title.contains(".net") && getActivity() instanceof HybridWVActivity) {
                ((HybridWVActivity)getActivity()).setTitle(title);
            }
        }
    }

    private class GlueWebViewClient extends WVWebViewClient {

        public GlueWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogTimber.d(url);
            // Each intercepted URL is logged and passed to TBS before the base client decides
            // whether to override the load.
            TBS.setH5Url(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Subscribe
    public void onEvent(EventHelper.HybridEvent hybridEvent) {
        // Ignores null events, events with an empty id, and calls made before mWebView is
        // available.
        if (hybridEvent == null || TextUtils.isEmpty(hybridEvent.eventId) || mWebView == null) {
            return;
        }
        WVCallBackContext mCallback = mWebView.getWVCallBackContext();
        // Sends the message with the event when there is one, otherwise fires only the event id.
        if(hybridEvent.message != null) {
            mCallback.fireEvent(hybridEvent.eventId, hybridEvent.message);
        } else {
            mCallback.fireEvent(hybridEvent.eventId);
        }
    }

}
