/*
 * Shows push messages in a ListView. Each AgooMsgItem's title, time and content fill a row that is
 * inflated only when convertView is null and reused otherwise. The row's text views are looked up
 * through CommonViewHolder.
 */
package com.taobao.ishopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.thirdparty.agoo.model.AgooMsgItem;
import com.taobao.ishopping.util.CommonViewHolder;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<AgooMsgItem> mMsgData;

	public MessageAdapter(Context context, List<AgooMsgItem> data) {
		mContext = context;
		mMsgData = data;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows change only after a later
	 * notify.
	 */
	public void setMsgData(List<AgooMsgItem> mMsgData) {
		this.mMsgData = mMsgData;
	}

	@Override
	public int getCount() {
		return mMsgData != null ? mMsgData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMsgData != null ? mMsgData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fragment_agoo_msg_list_item, null);
		}
		// Unlike getCount and getItem, this line does not check for a null list; with a null list
		// getCount returns 0 and no rows are requested.
		AgooMsgItem item = mMsgData.get(position);

		TextView titleTv = CommonViewHolder.get(convertView, R.id.agoo_msg_title);
		TextView timeTv = CommonViewHolder.get(convertView, R.id.agoo_msg_time);
		TextView contentTv = CommonViewHolder.get(convertView, R.id.agoo_msg_message);

		titleTv.setText(item.getTitle());
		timeTv.setText(item.getTime());
		contentTv.setText(item.getContent());
		
		return convertView;
	}

}
