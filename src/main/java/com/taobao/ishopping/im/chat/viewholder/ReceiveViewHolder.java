/*
 * Adds the sender title to received rows and hands the remaining lookups to a subclass hook.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;

public abstract class ReceiveViewHolder extends ChatViewHolder {
	public TextView chatting_title;
	@Override
	protected void initView(View convertView) {
		// Parent lookups run first and the hook runs last, so initChatView sees the time, avatar
		// and title already set.
		super.initView(convertView);
		chatting_title = (TextView) convertView.findViewById(R.id.chatting_title);
		initChatView(convertView);
	}
	
	protected abstract void initChatView(View convertView);
	
}
