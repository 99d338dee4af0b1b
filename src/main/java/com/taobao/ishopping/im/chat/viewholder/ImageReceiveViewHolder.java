/*
 * Holds the picture view of a received image message, looked up in chat_item_image_receive.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;

import com.taobao.ishopping.R;
import com.taobao.ishopping.im.widget.OverlayImageView;

public class ImageReceiveViewHolder extends ReceiveViewHolder {
	public OverlayImageView chatting_content_iv;
	@Override
	protected void initChatView(View convertView) {
		// Text rows look up this same id as a TextView, so this layout must declare it as an
		// OverlayImageView or the cast fails.
		chatting_content_iv = (OverlayImageView) convertView.findViewById(R.id.chatting_content_v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_image_receive;
	}

}
