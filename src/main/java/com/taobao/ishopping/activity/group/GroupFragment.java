/*
 * Configures a web tab that loads the Constants.H5_PAGE_TAB_GROUP page. It supplies launch
 * arguments and a title to the WebTabFragment base, and reloads its content when a logout event
 * arrives on an Otto bus.
 */
package com.taobao.ishopping.activity.group;

import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.activity.WebTabFragment;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.EventHelper;

public class GroupFragment extends WebTabFragment {

    @Override
    protected Bundle getDefaultBundle() {
        // The bundle pairs the URL key with the page address and the PARAMS key with a
        // ParamsParcelable that turns off the nav bar and loading indicator and turns on
        // pull-to-refresh.
        String url = Constants.H5_PAGE_TAB_GROUP;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public String getPageTitle() {
        return "街";
    }

    /**
     * Otto calls this only while the fragment is registered on a bus that posts EventLogout;
     * resetLoadContent comes from the base class.
     */
    @Subscribe
    public void eventLogout(EventHelper.EventLogout event){
        resetLoadContent();
    }
}
