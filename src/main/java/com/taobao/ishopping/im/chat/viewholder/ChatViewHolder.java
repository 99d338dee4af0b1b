/*
 * Base holder for chat rows: initView looks up the time label and avatar, so every layout inflated
 * for a subclass must carry both ids.
 */
package com.taobao.ishopping.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.view.RoundImageView;

public abstract class ChatViewHolder extends ViewHolder {
	public TextView chatting_time_tv;
	public RoundImageView chatting_avatar;
	@Override
	protected void initView(View convertView) {
		chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
		// This cast only works if the layout declares this id as a RoundImageView.
		chatting_avatar = (RoundImageView) convertView.findViewById(R.id.chatting_avatar);
	}

}
