/*
 * Builds a web-view tab page: newInstance packs a URL and display settings into the fragment
 * arguments, and onCreateView wraps the view built by the superclass in a container layout whose
 * toolbar is restyled with a centered title.
 */
package com.taobao.ishopping.activity.find;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.common.thirdparty.windvane.GlueWebViewFragment;

public class FindFragment extends GlueWebViewFragment {

    /**
     * The URL and settings go into the argument bundle under the keys "URL" and "PARAMS". The
     * settings turn off the navigation bar and the loading indicator and turn on pull-to-refresh.
     */
    public static FindFragment newInstance(String url){
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        ParamsParcelable pp = new ParamsParcelable();
        pp.setNavBarEnabled(false);
        pp.setShowLoading(false);
        pp.setSupportPullRefresh(true);
        args.putParcelable("PARAMS", pp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.common_fragment_windvane_container, container, false);
        ViewGroup browser = (ViewGroup) rootView.findViewById(R.id.browser_fragment_layout);
        // The superclass view goes into the browser slot of the inflated container, and the
        // container, not that view, is returned.
        browser.addView(view);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // 替换为居中标题
        toolbar.removeAllViews();
        // Clearing the toolbar first leaves only the centered-title layout inside it, and the
        // title is then found through rootView.
        View.inflate(getActivity(), R.layout.common_toolbar_center_title, toolbar);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(getString(R.string.find_tab_title));
        title.setTextColor(getResources().getColor(R.color.white));
        return rootView;
    }
}
