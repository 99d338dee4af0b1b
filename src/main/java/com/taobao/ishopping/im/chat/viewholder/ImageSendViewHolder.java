package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;

import com.taobao.ishopping.R;
import com.taobao.ishopping.im.widget.OverlayImageView;

import pnf.this_.object.does.not.Exist;

public class ImageSendViewHolder extends SendViewHolder {
	public OverlayImageView chatting_content_iv;
	@Override
	protected void initChatView(View convertView) {
		Exist.b(Exist.a() ? 1 : 0);
		// The shared chatting_content_v id must resolve to an OverlayImageView in
		// chat_item_image_send, otherwise this cast throws.
		chatting_content_iv = (OverlayImageView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		Exist.b(Exist.a() ? 1 : 0);
		return R.layout.chat_item_image_send;
	}

}
