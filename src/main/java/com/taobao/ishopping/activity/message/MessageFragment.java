/*
 * A WindVane web fragment for the message tab. newInstance packs the page URL and display params
 * into the fragment's arguments. onCreateView wraps the web view built by the base inside a
 * container layout with a primary-colored toolbar and a white title.
 */
package com.taobao.ishopping.activity.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.common.thirdparty.windvane.GlueWebViewFragment;

public class MessageFragment extends GlueWebViewFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base builds the web view first, and it is then placed inside
		// browser_fragment_layout, so the returned root becomes the fragment's view instead of
		// this one.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.common_fragment_windvane_container, container, false);
		ViewGroup mRoot = (ViewGroup) root.findViewById(R.id.browser_fragment_layout);
		mRoot.addView(view);

		Toolbar mToolbar = (Toolbar) root.findViewById(R.id.toolbar);
		mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		TextView title = (TextView) root.findViewById(R.id.title);
		title.setText(getString(R.string.message_tab_title));
		title.setTextColor(getResources().getColor(R.color.white));

		return root;
	}

	/**
	 * Arguments set before attachment survive recreation. The params turn off the nav bar and
	 * loading indicator and enable pull-to-refresh.
	 */
	public static MessageFragment newInstance(String url){
		MessageFragment f = new MessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		ParamsParcelable params = new ParamsParcelable();
		params.setNavBarEnabled(false);
		params.setShowLoading(false);
        params.setSupportPullRefresh(true);
		bundle.putParcelable("PARAMS", params);
		f.setArguments(bundle);
		return f;
	}
}
