/*
 * WindVane view controller that builds its own vertical layout. The layout holds either a
 * pull-to-refresh web view or a plain web view inside a relative layout, and optionally a custom
 * error view that reloads the page when tapped. Both initWithParam overloads return early once
 * isInited is set and otherwise call the same builder. The builder passes the parameters to the
 * base initWithParams last.
 */
package com.taobao.ishopping.thirdparty.windvane;

import android.content.Context;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVViewController;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshBase;
import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshWebView;

/**
 * WindVane容器，支持下拉刷新头.
 */
public class GlueViewController extends WVViewController {

    /**
     * Set only when the parameters ask for pull-to-refresh and null otherwise, which
     * enablePullScroll and onRefreshComplete check.
     */
    protected PullToRefreshWebView pullWebView;

    public GlueViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GlueViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlueViewController(Context context) {
        super(context);
    }

    public void initWithParam(ParamsParcelable paramsPcl) {
        if (isInited) {
            return;
        }
        initViewWithPtr(paramsPcl, null);
    }

    public void initWithParam(ParamsParcelable paramsPcl, ISParamsParcelable ispPcl) {
        if (isInited) {
            return;
        }
        initViewWithPtr(paramsPcl, ispPcl);
    }

    private void initViewWithPtr(ParamsParcelable paramsPcl, ISParamsParcelable ispPcl) {
        // 根布局
        setOrientation(VERTICAL);

        // A null parameter set is replaced by a fresh default, so the pull-refresh check below
        // never sees null.
        if (paramsPcl == null) {
            paramsPcl = new ParamsParcelable();
        }
        View webViewParentLayout;
        if (paramsPcl.isSupportPullRefresh()) {
            // The view is created with refresh disabled and then switched to pull from the top.
            // mWebView is taken from the refreshable view inside this container.
            pullWebView = new PullToRefreshWebView(mContext, PullToRefreshBase.Mode.DISABLED, PullToRefreshBase.AnimationStyle.GIRL);
            pullWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullWebView.setScrollingWhileRefreshingEnabled(true);
            mWebView = (WVWebView) pullWebView.getRefreshableView();
            webViewParentLayout = pullWebView;
        } else {
            RelativeLayout layout = new RelativeLayout(mContext);
            mWebView = new WVWebView(mContext);
            layout.addView(mWebView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            webViewParentLayout = layout;
        }

        // This must come after the web view is created, because initErrorView puts the error view
        // on mWebView's UI model.
        if (ispPcl != null && ispPcl.isCustomErrorView()) {
            initErrorView();
        }

        // Zero height with weight 1 makes the container fill the vertical space left in the root.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        webViewParentLayout.setLayoutParams(layoutParams);
        addView(webViewParentLayout);
        // Base initialisation runs only after the web view has been added. isInited is set last,
        // so any later init call is ignored.
        super.initWithParams(paramsPcl);
        isInited = true;
    }

    /**
     * Passing false switches to manual refresh only, which turns off the pull gesture. Does
     * nothing when there is no pull view.
     */
    public void enablePullScroll(boolean scroll) {
        if(pullWebView != null) {
            pullWebView.setMode(scroll ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        }
    }

    public void onRefreshComplete() {
        if (pullWebView != null) {
            pullWebView.onRefreshComplete();
        }
    }

    protected void initErrorView(){
        WebErrorView webErrorView = new WebErrorView(getContext());
        webErrorView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mWebView != null){
                    mWebView.reload();
                }
            }
        });
        mWebView.getWvUIModel().setErrorView(webErrorView);
    }

}
