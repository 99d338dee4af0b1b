/*
 * Fragment that lists videos for a tag. The list base calls onBusinessCreate, which builds a
 * VideoListBusiness whose request carries the tag, the optional sort type and the top feed id
 * taken from the arguments. getAdapter binds a VideoListAdapter to mListBusiness's data list, so
 * that business must exist before the adapter is requested. No header view is supplied, and item
 * clicks do nothing.
 */
package com.taobao.taolive.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.homepage.VideoListBusiness;
import com.taobao.taolive.business.homepage.VideoListRequest;
import com.taobao.taolive.ui.adapter.VideoListAdapter;
import com.taobao.taolive.ui.component.BaseListFragment;
import com.taobao.uikit.feature.view.TRecyclerView;

public class VideoListFragment extends BaseListFragment {
	public static final String PAARM_SORT_TYPE = "sortType";
	public static final String PARAM_TAG = "tag";
	public static final String PARAM_TOP_FEEDID = "topFeedId";

	/**
	 * Sets only the tag; sortType and topFeedId stay absent unless a caller adds them to the
	 * arguments, so they reach the request as null.
	 */
	public static VideoListFragment newInstance(String tag) {
		VideoListFragment fragment = new VideoListFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected BaseListBusiness onBusinessCreate(Bundle args) {
		String tag = null;
		String sortType = null;
		String topFeedId = null;
		// Without arguments, tag, sortType and topFeedId all stay null in the request.
		if (args != null) {
			tag = args.getString(PARAM_TAG);
			sortType = args.getString(PAARM_SORT_TYPE);
			topFeedId = args.getString(PARAM_TOP_FEEDID);
		}
		VideoListRequest request = new VideoListRequest();
		request.s = 0;
		request.n = 10;
		request.tag = tag;
		request.sortType = sortType;
		request.topContents = topFeedId;
		VideoListBusiness business = new VideoListBusiness();
		business.setRequest(request);
		return business;
	}

	@Override
	protected View onCreateHeadView() {
		return null;
	}

	@Override
	protected RecyclerView.Adapter getAdapter() {
		VideoListAdapter adapter = new VideoListAdapter(getActivity());
		adapter.setDataList(mListBusiness.getDataList());
		return adapter;
	}

	@Override
	public void onItemClick(TRecyclerView parent, View view, int position, long id) {
	}

}
