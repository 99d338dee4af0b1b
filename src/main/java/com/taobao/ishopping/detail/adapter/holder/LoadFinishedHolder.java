/*
 * Shows a title row at the end of a list and can force its height when the data asks for one.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.LoadFinishedItem;

public class LoadFinishedHolder extends BaseViewHolder implements IDataBinder<LoadFinishedItem> {

	private TextView titleTv ;
	
	public LoadFinishedHolder(View v) {
		super(v);
		titleTv = (TextView)v.findViewById(R.id.title_tv);
	}

	@Override
	public void bindDataToBinder(LoadFinishedItem data, int position) {
		titleTv.setText(data.title);
		
		// A height of zero or less keeps whatever height the layout already has.
		if(data.height > 0){
		 ViewGroup.LayoutParams params = 	itemView.getLayoutParams();
		 params.height =  data.height ;
		}
	}

	
	
}
