/*
 * Hosts a GlueViewController page inside a fragment, installing its own web view client and chrome
 * client in onCreateView and loading url with postData in onViewCreated. Static newInstance
 * factories pack params, an optional ISParamsParcelable, the url and post data under fixed
 * argument keys; the url-only factory turns on pull-to-refresh and the custom error view and turns
 * off the nav bar and loading indicator. The chrome client ends a pull refresh at full progress
 * and passes suitable titles to a HybridWVActivity, and the otto subscriber forwards HybridEvents
 * to the page's JS bridge.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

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
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.urlValidator.UrlValidator;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

public class GlueWebViewFragment extends WebViewFragment  {

    private static final String TAG = GlueWebViewFragment.class.getSimpleName();
    protected ViewGroup mRootView;
    /**
     * Defaults to true; disableTBSTrack clears it, and onCreateView reads it, so it must be called
     * before the view is created to take effect.
     */
    private boolean needTBSTrack = true;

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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The controller built by the superclass is itself the root view returned to the
        // framework.
        mRootView = mViewController;
        try {
            // Both clients replace those set up by the superclass; any exception here is only
            // logged, and the root view is still returned.
            mViewController.getWebview().setWebChromeClient(
                    new GlueWVWebChromeClient(getActivity()));
            mViewController.getWebview().setWebViewClient(
                    new GlueWebViewClient(getActivity()));


            if(isNeedTBSTrack()){
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mViewController.getWebview(), UTPageStatus.UT_H5_IN_WebView);
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
        return mRootView;
    }

    private boolean isNeedTBSTrack(){
        return needTBSTrack;
    }

    public void disableTBSTrack(){
        needTBSTrack = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewController != null) {
            // Loading waits until the view exists, so the clients set in onCreateView handle the
            // first request.
            mViewController.loadUrl(url, postData);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The other factories all build their bundle and end here.
     */
    public static GlueWebViewFragment newInstance(Bundle args) {
        GlueWebViewFragment fragment = new GlueWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GlueWebViewFragment newInstance(ParamsParcelable pp,
                                                  String url, byte[] pd) {
        Bundle args = new Bundle();
        // Keys "PARAMS", "URL" and "DATA" are shared by both bundle-building factories; this one
        // omits "ISParamsParcelable".
        args.putParcelable("PARAMS", pp);
        args.putString("URL", url);
        args.putByteArray("DATA", pd);
        return newInstance(args);
    }

    public static GlueWebViewFragment newInstance(ISParamsParcelable isp,
                                                  ParamsParcelable pp, String url, byte[] pd) {
        Bundle args = new Bundle();
        args.putParcelable("ISParamsParcelable", isp);
        args.putParcelable("PARAMS", pp);
        args.putString("URL", url);
        args.putByteArray("DATA", pd);
        return newInstance(args);
    }

    public static GlueWebViewFragment newInstance(String url) {
        ParamsParcelable paramsParcelable = new ParamsParcelable();
        // Nav bar and loading indicator are off and pull-to-refresh is on, so the pull wrapper
        // path is taken in GlueViewController.
        paramsParcelable.setNavBarEnabled(false);
        paramsParcelable.setShowLoading(false);
        paramsParcelable.setSupportPullRefresh(true);

        ISParamsParcelable isParamsParcelable = new ISParamsParcelable();
        // Makes GlueViewController install the tap-to-reload error view.
        isParamsParcelable.setIsCustomErrorView(true);
        return newInstance(isParamsParcelable, paramsParcelable, url, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class GlueWebViewClient extends WVWebViewClient {

        public GlueWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogTimber.d(url);

            // Every requested URL is recorded before it is validated.
            TBS.setH5Url(url);

            boolean validaUrl = UrlValidator.getInstance().isValid(url);

            // Returning true cancels navigation to an invalid URL; a valid one gets the WindVane
            // client's handling.
            return !validaUrl ? true : super.shouldOverrideUrlLoading(view, url);
        }

    }

    private class GlueWVWebChromeClient extends WVWebChromeClient {

        public GlueWVWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only progress 100 ends a pull refresh; without the pull wrapper, onRefreshComplete
            // does nothing.
            if (newProgress == 100) {
                mViewController.onRefreshComplete();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles that are empty or contain ".com", ".cn" or ".net" are skipped, so a title
            // such as "shop.example.com" never replaces the activity title.
            if (!TextUtils.isEmpty(title) && !title.contains(".com") && !title.contains(".cn") && !title.contains(".net")) {
                // Only a HybridWVActivity host gets the title; any other host activity is left
                // unchanged.
                if (getActivity() instanceof HybridWVActivity) {
                    ((HybridWVActivity) getActivity()).setTitle(title);
                }
            }
        }
    }


    //处理混合后WebView需要触发的事件
    @Subscribe
    public void onEvent(EventHelper.HybridEvent event) {
        // Events with no id, or arriving before the web view exists, are dropped.
        if (event != null && !TextUtils.isEmpty(event.eventId) && mWebView != null) {
            WVCallBackContext mCallback = mWebView.getWVCallBackContext();
            // A null message fires the event with the id alone and no payload.
            if (event.message != null) {
                mCallback.fireEvent(event.eventId, event.message);
            }else {
                mCallback.fireEvent(event.eventId);
            }

        }
    }


}
