/*
 * Lazily created singleton that builds the home header. createJingXuanHeaderView clears the block
 * list, creates a street banner, a fashion banner and a dynamic group view, stacks them vertically
 * and sends each data object to every block. Refresh, resume, pause and destroy then fan out over
 * the same list, so they reach only the blocks of the most recently built header.
 */
package com.taobao.ishopping.view.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.view.feeds.FashionBannerView;
import com.taobao.ishopping.view.feeds.StreetBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个不同的data bind生成器，方便管理;
 *
 */
public class HomeBlocksFactory {

	private static final String TAG = HomeBlocksFactory.class.getName();
	private static HomeBlocksFactory sInstance = null;

	/**
	 * Rebuilt on every header creation. Blocks of an earlier header get no further refresh,
	 * resume, pause or destroy calls.
	 */
	private List<IDataBinder> mJingXuanHeaderBlocks = new ArrayList<IDataBinder>();

	public static HomeBlocksFactory getCreator() {
		if (sInstance == null) {
			sInstance = new HomeBlocksFactory();
		}
		return sInstance;
	}

	private HomeBlocksFactory() {
	}

	private List<IDataBinder> createJingXuanBlocks(Context context) {

		StreetBannerView homeBannerView = new StreetBannerView(context);
		mJingXuanHeaderBlocks.add(homeBannerView);

		FashionBannerView fashionBannerView = new FashionBannerView(context);
		mJingXuanHeaderBlocks.add(fashionBannerView);

		//动态 群组
		DynamicGroupView dynamicGroupView = new DynamicGroupView(context);
		mJingXuanHeaderBlocks.add(dynamicGroupView);

		return mJingXuanHeaderBlocks;
	}

	public ViewGroup createJingXuanHeaderView(Context context, BaseInfo... data) {

		// Without this clear the previous header's blocks would remain in the list and keep
		// receiving calls alongside the new ones.
		mJingXuanHeaderBlocks.clear();

		createJingXuanBlocks(context);

		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(lp);
		for (IDataBinder item : mJingXuanHeaderBlocks) {
			// The cast needs each block to be a View, which holds for the three created in
			// createJingXuanBlocks.
			headerLayout.addView((View) item);
		}

		// Every data item goes to all blocks, and each block acts only on the types it handles,
		// e.g. DynamicGroupView only on HomeDynGroup.
		for (BaseInfo baseInfo : data) {
			refreshJingXuanHeaderView(baseInfo);
		}

		return headerLayout;
	}

	// 把数据分发给所有的block
	public void refreshJingXuanHeaderView(BaseInfo data) {
		for (IDataBinder item : mJingXuanHeaderBlocks) {
			item.refreshData(data);
		}
	}

	public void destoryJingXuanViews() {
		// Each block is destroyed and then the list is emptied. Later refresh, resume and pause
		// calls do nothing until a new header is built.
		for (IDataBinder item : mJingXuanHeaderBlocks) {
			item.destroy();
		}
		if (mJingXuanHeaderBlocks != null) {
			mJingXuanHeaderBlocks.clear();
		}
	}

	public void resumeJingXuanView() {
		for (IDataBinder item : mJingXuanHeaderBlocks) {
			item.resume();
		}
	}

	public void pauseJingXuanView() {
		for (IDataBinder item : mJingXuanHeaderBlocks) {
			item.pause();
		}
	}

}
