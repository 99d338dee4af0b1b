/*
 * Puts a WindVane web view under the pull-to-refresh header and ties the pull to reloading the
 * page. The web view's own scroll position decides when a pull may begin.
 */
package com.taobao.ishopping.common.widget.pulltorefresh;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view (WindVane's) that reloads its page when pulled down from its top; the page's
 * container calls onRefreshComplete when loading ends.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Set in both constructors. A later setOnRefreshListener replaces it, and then a pull no
     * longer reloads the page.
     */
    private final OnRefreshListener<WebView> mReloadListener = new OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            // Only starts the reload. The header stays in the refreshing state until
            // onRefreshComplete is called.
            refreshView.getRefreshableView().reload();
        }
    };

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(mReloadListener);
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setOnRefreshListener(mReloadListener);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WVWebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only when the page is scrolled fully to its top.
        return getRefreshableView().getScrollY() == 0;
    }
}
