/*
 * Feeds a Gallery one image view per URL from a list that setData replaces. getView passes each
 * URL through MiniCommonUtil.urlAddHttp before loading it and remembers the position it last
 * built.
 */
package com.taobao.ishopping.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.taobao.ishopping.common.util.MiniCommonUtil;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> mItems;
	/**
	 * Position given to the latest getView call; getCurpos returns it.
	 */
	private int CurPos;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> items) {
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new view filling the cell; convertView is not used.
		CustomImageView imageView = new CustomImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		String piUrl = mItems.get(position);
		// Null entries give an empty image view instead of a load.
		if (piUrl != null) {
			piUrl = MiniCommonUtil.urlAddHttp(piUrl);
			imageView.setImageUrl(piUrl);
		}
		CurPos = position;
		return imageView;
	}

	public int getCurpos() {
		return CurPos;
		
	}

}
