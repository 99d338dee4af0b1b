/*
 * Builds a WindVane view controller whose web view sits either in a pull-to-refresh wrapper or in
 * a plain RelativeLayout, chosen by the params' pull-refresh flag. Both initWithParam overloads
 * run the setup only while isInited is false, and the setup sets that flag once it finishes. A
 * non-null ISParamsParcelable can switch on a custom error view that reloads the page when tapped.
 * enablePullScroll and onRefreshComplete act only when the pull wrapper was created.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Context;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVViewController;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshBase;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshWebView;

public class GlueViewController extends WVViewController {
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

	public void initWithParam(ParamsParcelable params) {
		if (!isInited) {
			initViewWithPtr(params, null);
		}
	}

	public void initWithParam(ParamsParcelable params, ISParamsParcelable isParamsParcelable) {
		if (!isInited) {
			initViewWithPtr(params, isParamsParcelable);
		}
	}

	private void initViewWithPtr(ParamsParcelable params, ISParamsParcelable isParamsParcelable) {
		setOrientation(LinearLayout.VERTICAL);
		// A null params is replaced by defaults, so the pull-refresh check below always has an
		// object.
		if (params == null) {
			params = new ParamsParcelable();
		}
		final View aboveView;
		if (params.isSupportPullRefresh()) {
			// Built with DISABLED, then switched to PULL_FROM_START so pulling down from the top
			// starts a refresh, with scrolling still allowed during it.
			pullWebView = new PullToRefreshWebView(mContext, PullToRefreshBase.Mode.DISABLED,
					PullToRefreshBase.AnimationStyle.GIRL);
			pullWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pullWebView.setScrollingWhileRefreshingEnabled(true);
			// mWebView must be set in both branches before initErrorView, which reads it.
			mWebView = (WVWebView) pullWebView.getRefreshableView();
			aboveView = pullWebView;
		} else {
			RelativeLayout aboveLayout = new RelativeLayout(mContext);
			mWebView = new WVWebView(mContext);
			aboveLayout.addView(mWebView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			aboveView = aboveLayout;
		}
		if (isParamsParcelable != null && isParamsParcelable.isCustomErrorView()) {
			initErrorView();
		}

		// Height 0 with weight 1 makes the web area fill whatever vertical space the vertical
		// LinearLayout has left.
		LinearLayout.LayoutParams aboveParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		aboveParams.weight = 1;
		aboveView.setLayoutParams(aboveParams);
		addView(aboveView);

		// The base initialisation runs only after the web view is created and added.
		super.initWithParams(params);

		isInited = true;
	}

	public void enablePullScroll(boolean flag){

		if(pullWebView!=null){
			// false keeps the wrapper but switches it to MANUAL_REFRESH_ONLY, so pulling no longer
			// starts a refresh.
			pullWebView.setMode(flag?PullToRefreshBase.Mode.PULL_FROM_START:PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		}
	}

	public void onRefreshComplete() {
		if(pullWebView!=null) {
			pullWebView.onRefreshComplete();
		}
	}


	protected void initErrorView() {

		WebErrorView errorView = new WebErrorView(getContext());
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					mWebView.reload();
				}
			}
		});

		// Relies on mWebView already being created, which initViewWithPtr does before calling
		// this.
		mWebView.getWvUIModel().setErrorView(errorView);
	}
}
