/*
 * Holds the message text of a received text row from chat_item_text_receive.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;

public class TextReceiveViewHolder extends ReceiveViewHolder {
	public TextView chatting_content_tv;
	@Override
	protected void initChatView(View convertView) {
		// Image rows use this id for an OverlayImageView; here it must be a TextView.
		chatting_content_tv = (TextView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_text_receive;
	}

}
