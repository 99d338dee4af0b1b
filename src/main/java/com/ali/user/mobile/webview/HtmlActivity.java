/*
 * Shows the page named by the "url" intent extra in a WebView, with a title bar and a loading
 * progress bar. onCreate first binds the views, then sets up the WebView, which also installs the
 * link and progress clients, and only then loads the page, so each step relies on the one before.
 * Links whose scheme is not http, https or file are handed to the system as view intents, and the
 * activity then closes. onDestroy tears the WebView down once, guarded by a flag.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * HTML container activity
 *
 */
public class HtmlActivity extends Activity {

    /**
     * Intent extra key names. URL names the extra holding the address loaded in loadUrl.
     */
    public static String URL = "url";
    public static String TITLE = "title";

    protected WebView webView;
    /**
     * Both title bar fields are bound to the same R.id.title_bar view.
     */
    protected AUTitleBar mRegisterTitle;
    protected AUTitleBar mTitleBar;
    protected ProgressBar mProgressBar;
    /**
     * Keeps the teardown in onDestroy to one run.
     */
    private boolean isWebviewAlive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmlwapactivity);
        mRegisterTitle = (AUTitleBar) findViewById(R.id.title_bar);
        // Must come before initWebView and loadUrl, which use webView and assume it has already
        // been found.
        injectionAllViewBean();
        initWebView();
        loadUrl();
    }

    /**
     * load html content
     */
    protected void loadUrl() {
        webView.loadUrl(getIntent().getStringExtra(URL));
        if (AppIdDef.currentAppId().equals("TAOBAO")) {
            mRegisterTitle.setBackButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * set WebChromeClient to listen progress change trigger
     */
    protected void setWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            // update progress bar when page loading
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values 0 to 99 show the bar at that value, for example 45 shows it at 45. A
                // value of 100 or more hides it.
                if (newProgress >= 0 && newProgress < 100) {

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {

                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * init webview settings
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        // hide scroll bar
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();

        // disable zoom
        settings.setSupportZoom(false);

        // not save any username and password data
        settings.setSavePassword(false);

        // encoding
        settings.setDefaultTextEncodingName("utf-8");
        // These file-access setters exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
        registerShouldOverrideUrlLoading();
        setWebChromeClient();
    }

    /**
     * register shouldOverrideUrlLoading method
     */
    protected void registerShouldOverrideUrlLoading() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Custom handling comes first. When it declines, the default client's false lets
                // the WebView load the link itself.
                boolean result = processCustomLogic(view, url);
                if (!result) {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;

            }

        });

    }

    /**
     * interupt method when jump another activity, will filter urlscheme if not
     * http schema
     */
    protected boolean processCustomLogic(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null && !uri.getScheme().equals("http")
                && !uri.getScheme().equals("https")
                && !uri.getScheme().equals("file")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // A null component leaves the choice of handler to the system's intent matching.
                intent.setComponent(null);
                startActivity(intent);
                closeWebView();
                return true;
            } catch (Exception e) {
                // If starting the intent throws, for example when no app can open it, the method
                // returns false and the WebView handles the link instead.
                return false;
            }
        }
        return false;

    }

    protected void injectionAllViewBean() {
        mTitleBar = (AUTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setVisibility(View.VISIBLE);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.htmlView);
    }

    /**
     * Returns true for null or "", but false for whitespace such as " ".
     */
    protected boolean isEmpty(String string) {
        return null == string || "".equals(string);
    }

    protected void setTitles(String title) {
        mTitleBar.setTitleText(title);
    }

    /**
     * A missing or empty parameter gives the default, so "?a=" with key "a" returns def.
     */
    protected String getParam(Uri uri, String key, String def) {
        String ret = uri.getQueryParameter(key);
        if (ret == null || ret.length() == 0) {
            ret = def;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {


        if (isWebviewAlive) {
            try {
                // Any error during teardown is only printed. The finally block still clears the
                // flag, so a second call skips teardown, and super.onDestroy always runs.
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                isWebviewAlive = false;
            }
        }

        super.onDestroy();
    }

    protected void closeWebView() {
        // Finishes on the UI thread whichever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
