/*
 * Supplies the default arguments for a web tab page: the URL from Constants.H5_PAGE_TAB_GROUP
 * under "URL", plus a ParamsParcelable under "PARAMS" that hides the navigation bar and loading
 * indicator and turns on pull-to-refresh. The page content is loaded again whenever a logout event
 * is delivered.
 */
package com.taobao.ishopping.main.ui.group;

import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.main.ui.WebTabFragment;

/**
 * 逛街
 */
public class GroupFragment extends WebTabFragment {

	@Override
	protected Bundle getDefaultBundle() {
		String url = Constants.H5_PAGE_TAB_GROUP;
		Bundle args = new Bundle();
		args.putString("URL", url);
		ParamsParcelable paramsParcelable = new ParamsParcelable();
		
		// 设置是否显示导航栏
		paramsParcelable.setNavBarEnabled(false);
		// 设置是否显示提示框
		paramsParcelable.setShowLoading(false);
		
		// 设置是否支持下拉刷新
		paramsParcelable.setSupportPullRefresh(true);
		// 将参数添加到bundle中
		args.putParcelable("PARAMS", paramsParcelable);
		// The keys "URL" and "PARAMS" must match the ones WebTabFragment reads from this bundle.
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public String getPageTitle() {
		return "街";
	}
	
	/**
	 * 登出，重新加载页面
	 */
	@Subscribe
	public void eventLogout(EventHelper.EventLogout event) {
		// Otto calls this for each EventLogout posted on the bus, so the page does not keep
		// showing content from the old session.
		resetLoadContent();
	}

}
