/*
 * Binds a sent goods-link row with the same four lookups as the receiving holder, but against
 * chat_item_linked_send.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;

public class LinkedSendViewHolder extends SendViewHolder {
	public View chatting_content_v;
	public ImageView chatting_goods_icon_iv;
	public TextView chatting_goods_description_tv;
	public TextView chatting_goods_title_tv;
	@Override
	protected void initChatView(View convertView) {
		// Both link layouts must define these same ids, since the lookups here mirror the
		// receiving holder's.
		chatting_content_v = convertView.findViewById(R.id.chatting_content_v);
		chatting_goods_icon_iv = (ImageView) convertView.findViewById(R.id.goods_icon_iv);
		chatting_goods_description_tv = (TextView) convertView.findViewById(R.id.goods_description_tv);
		chatting_goods_title_tv = (TextView) convertView.findViewById(R.id.goods_title_tv);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_linked_send;
	}

}
