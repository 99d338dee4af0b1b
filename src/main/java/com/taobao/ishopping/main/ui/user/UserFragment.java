/*
 * Serves the profile tab as a web page loaded with the navigation bar and loading indicator off
 * and pull-to-refresh on. Its content is reset whenever a logout event arrives.
 */
package com.taobao.ishopping.main.ui.user;

import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.main.ui.WebTabFragment;

public class UserFragment extends WebTabFragment {
	@Override
	protected Bundle getDefaultBundle() {
		String url = Constants.H5_PAGE_MY;
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		ParamsParcelable params = new ParamsParcelable();
		params.setNavBarEnabled(false);
		params.setShowLoading(false);
		params.setSupportPullRefresh(true);
		bundle.putParcelable("PARAMS", params);
		return bundle;
	}
	
	@Override
	public String getPageTitle() {
		return "我";
	}
	
	/**
	 * Otto delivers each posted logout event here, so the page is reset for the signed-out state.
	 */
	@Subscribe
	public void eventLogout(EventHelper.EventLogout event) {
		resetLoadContent();
	}
}
