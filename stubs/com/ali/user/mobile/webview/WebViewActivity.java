// Stand-in for the account SDK: its web page screen (a title bar and a web view that loads the
// "UrlKey" extra). Subclasses take URLs over in overrideUrlLoading.
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "aliuser_webview")
public class WebViewActivity extends BaseActivity {
    @ViewById(resName = "title_bar")
    protected AUTitleBar mAPTitleBar;
    @ViewById(resName = "aliuserWebView")
    protected WebView mWebView;

    protected boolean isLoginObserver;
    protected boolean mNick;
    protected boolean allowReadTitle = true;
    protected String mToken;
    protected String mUrl;
    protected UrlHelper urlHelper = new UrlHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("UrlKey");
        mToken = getIntent().getStringExtra("token");
    }

    @AfterViews
    protected void initBackButton() {
        mAPTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    protected void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (allowReadTitle && !TextUtils.isEmpty(title)) {
                    mAPTitleBar.setTitleText(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /** True when the URL was handled here and the web view must not load it. */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }
}
