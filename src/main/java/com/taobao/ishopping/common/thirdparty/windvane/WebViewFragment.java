/*
 * Hosts a GlueViewController and passes the fragment's lifecycle on to its web view. onCreate
 * reads the arguments once. onCreateView builds a fresh controller from the params and caches its
 * web view. The other callbacks forward resume, pause, activity results and back presses to that
 * web view while it exists, and onDestroy releases the controller and clears both references.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.common.activity.BaseFragment;

/**
 * A WindVane web page in a fragment. The arguments are "URL", "DATA" (post data), "PARAMS"
 * (ParamsParcelable) and "ISParamsParcelable"; the view is a GlueViewController. The fragment is on
 * the app's event bus while it lives (BaseFragment registers it), so subclasses may @Subscribe to events.
 */
public class WebViewFragment extends BaseFragment {
    public static final String URL = "URL";
    public static final String DATA = "DATA";
    public static final String PARAMS = "PARAMS";
    public static final String IS_PARAMS = "ISParamsParcelable";

    protected GlueViewController mViewController;
    protected WVWebView mWebView;
    protected String url;
    protected byte[] postData;
    protected ParamsParcelable mParams;
    protected ISParamsParcelable mISParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case every field stays null.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(URL);
            postData = args.getByteArray(DATA);
            mParams = args.getParcelable(PARAMS);
            mISParams = args.getParcelable(IS_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for the same fragment instance, so the previous
        // controller is destroyed before it is replaced.
        if (mViewController != null) {
            mViewController.destroy();
        }
        mViewController = new GlueViewController(getActivity());
        mViewController.initWithParam(mParams, mISParams);
        // The web view is cached here, so getWebView and the lifecycle methods see null before the
        // first onCreateView and after onDestroy.
        mWebView = mViewController.getWebview();
        return mViewController;
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    /** True when the page went back in its own history. */
    public boolean onBackPressed() {
        // Returns false when there is no web view or no history, which leaves the back press to
        // the caller.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The web view pauses before the superclass does, the reverse of onResume, where it
        // resumes after.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both references are cleared so that later calls, such as onBackPressed, see null and do
        // nothing.
        if (mViewController != null) {
            mViewController.destroy();
            mViewController = null;
            mWebView = null;
        }
        super.onDestroy();
    }
}
