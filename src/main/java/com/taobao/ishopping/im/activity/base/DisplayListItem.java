package com.taobao.ishopping.im.activity.base;

import android.content.Context;

/**
 * T ties onShow to the holder type that this item's view uses.
 */
public interface DisplayListItem<T extends ViewHolder> {
	/** Item 的全局唯一ID, 必须实现 */
	public String getId();

	/** ItemView type */
	public int getViewType();

	/** Item 展示时回调 */
	public void onShow(Context context, T viewHolder, String displayText);
}
