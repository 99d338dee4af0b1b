/*
 * Holds the message text of a sent text row, looked up in chat_item_text_send.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;

public class TextSendViewHolder extends SendViewHolder {
	public TextView chatting_content_tv;
	@Override
	protected void initChatView(View convertView) {
		// The shared content id must be a TextView in this layout.
		chatting_content_tv = (TextView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_text_send;
	}

}
