/*
 * Base fragment for a pull-to-refresh list screen whose subclasses supply the layout, list lookup,
 * adapter and refresh action. The root view is inflated once and reused on later onCreateView
 * calls, while initViews runs on every call and rebinds the adapter and listeners. Pulling the
 * list down calls onRefreshData.
 */
package com.taobao.ishopping.im.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshBase;
import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshListView;

public abstract class PullToRefreshListFragment extends BaseFragment {
	
	protected View mFragmentView;
	protected PullToRefreshListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mFragmentView == null) {
			// attachToRoot is false so the container only supplies layout parameters; the
			// framework attaches the returned view.
			mFragmentView = inflater.inflate(getLayoutResId(), container, false);
		}

		// the cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			// A view may have only one parent, so returning it still attached would make the
			// framework throw IllegalStateException.
			parent.removeView(mFragmentView);
		}
		
		initViews();
		
		return mFragmentView;
	}
	
	protected void initViews() {
		mListView = findListView(mFragmentView);
		mListView.setAdapter(buildAdapter(getActivity()));
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}
		});
		
		// Pauses image loading while the list is scrolled or flung.
		mListView.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getImageLoader(), true, true, null));
		
		// Runs last, so subclasses see mListView with its adapter set.
		onInitViews(mFragmentView);
	}
	
	protected void onInitViews(View fragmentView) {
	}
	
	public abstract PullToRefreshListView findListView(View rootView);
	
	public abstract int getLayoutResId();
	
	public abstract ListAdapter buildAdapter(Activity activity);
	protected abstract void onRefreshData();

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (menuAdapter == null) {
			return super.onContextItemSelected(item);
		}
		return menuAdapter.onContextItemSelected(item);
	}
	
	private ItemMenuAdapter menuAdapter;
}
