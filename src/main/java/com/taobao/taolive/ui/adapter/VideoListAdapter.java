/*
 * Backs a RecyclerView of live video items, having ViewHolderFactory create holders from the view
 * type and host Activity, and binding by handing each TypedObject to its BaseViewHolder.
 * getItemViewType maps each item's dataType onto one of the view types 1000, 1001 or 1002 that the
 * factory receives.
 */
package com.taobao.taolive.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.ui.component.BaseViewHolder;
import com.taobao.taolive.ui.component.ViewHolderFactory;

import java.util.ArrayList;

/**
 * 直播视频列表
 */
public class VideoListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private ArrayList<TypedObject> mDataList;
	private Activity mHostActivity;

	public VideoListAdapter(Activity hostActivity) {
		mHostActivity = hostActivity;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return ViewHolderFactory.createViewHolder(viewGroup, viewType, mHostActivity);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
	    baseViewHolder.bindData(mDataList.get(position));
	}
	
	public void setDataList(ArrayList<TypedObject> dataList) {
		// Stores the reference without notifying, so the caller must trigger a refresh for new
		// data to show; a null list yields no rows.
		mDataList = dataList;
	}

	@Override
	public int getItemCount() {
		return mDataList != null ? mDataList.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		TypedObject object = mDataList.get(position);
		// 1000和1002原样返回, 其余类型都按1001处理
		int type = 1001;
		// For example a dataType of 7 matches no case and is reported as 1001.
		switch (object.dataType) {
		case 1000:
			type = 1000;
			break;
		case 1002:
			type = 1002;
		}
		return type;
	}

}
