/*
 * Binds a received audio message row: the inherited initView finds the time, avatar and title,
 * then initChatView finds the bubble, play icon, unread marker and length label.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;

public class AudioReceiveViewHolder extends ReceiveViewHolder {
	public View chatting_content_v;
	public ImageView chatting_audio_play_iv;
	public View chatting_audio_unread_v;
	public TextView chatting_audio_length;
	@Override
	protected void initChatView(View convertView) {
		// Left as a plain View, so the layout may use any view class for this id.
		chatting_content_v = convertView.findViewById(R.id.chatting_content_v);
		chatting_audio_length = (TextView) convertView.findViewById(R.id.audio_length_tv);
		chatting_audio_play_iv = (ImageView) convertView.findViewById(R.id.audio_play_iv);
		chatting_audio_unread_v = convertView.findViewById(R.id.audio_unread_v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_item_audio_receive;
	}

}
