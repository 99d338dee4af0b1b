/*
 * Supplies the default settings for the user web tab. The bundle carries the page URL from
 * Constants and a ParamsParcelable that hides the nav bar and loading indicator but enables
 * pull-to-refresh. An Otto logout event calls the inherited resetLoadContent.
 */
package com.taobao.ishopping.activity.user;

import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.activity.WebTabFragment;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.EventHelper;

public class UserFragment extends WebTabFragment {
    @Override
	protected Bundle getDefaultBundle() {
		String url = Constants.H5_PAGE_MY;
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		
		ParamsParcelable paramsParcelable = new ParamsParcelable();
		paramsParcelable.setNavBarEnabled(false);
		paramsParcelable.setShowLoading(false);
		paramsParcelable.setSupportPullRefresh(true);
		bundle.putParcelable("PARAMS", paramsParcelable);
		
		return bundle;
	}

    @Override
    public String getPageTitle() {
        return "我";
    }

    @Subscribe
    public void eventLogout(EventHelper.EventLogout eventLogout) {
        resetLoadContent();
    }
}
