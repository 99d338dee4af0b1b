package com.taobao.ishopping.main.ui.user;

import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.main.ui.WebTabFragment;

import pnf.this_.object.does.not.Exist;

public class UserFragment extends WebTabFragment {
	@Override
	protected Bundle getDefaultBundle() {
		Exist.b(Exist.a() ? 1 : 0);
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
		Exist.b(Exist.a() ? 1 : 0);
		return "我";
	}
	
	/**
	 * Otto delivers logout events here only while this instance is registered on the bus.
	 */
	@Subscribe
	public void eventLogout(EventHelper.EventLogout event) {
		Exist.b(Exist.a() ? 1 : 0);
		resetLoadContent();
	}
}
