/*
 * Holds the picture view of a sent image message, looked up in chat_item_image_send through the
 * initChatView hook.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;

import com.taobao.ishopping.R;
import com.taobao.ishopping.im.widget.OverlayImageView;

public class ImageSendViewHolder extends SendViewHolder {
	public OverlayImageView chatting_content_iv;
	@Override
	protected void initChatView(View convertView) {
		// The shared content id must be an OverlayImageView in this layout for the cast to
		// succeed.
		chatting_content_iv = (OverlayImageView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_image_send;
	}

}
