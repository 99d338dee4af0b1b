package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;

import pnf.this_.object.does.not.Exist;

public class TextSendViewHolder extends SendViewHolder {
	public TextView chatting_content_tv;
	@Override
	protected void initChatView(View convertView) {
		Exist.b(Exist.a() ? 1 : 0);
		// The shared chatting_content_v id must be a TextView in chat_item_text_send, or this cast
		// throws.
		chatting_content_tv = (TextView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		Exist.b(Exist.a() ? 1 : 0);
		return R.layout.chat_item_text_send;
	}

}
