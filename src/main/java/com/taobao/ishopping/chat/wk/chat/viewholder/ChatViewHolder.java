/*
 * Base for chat row holders, holding the time label and avatar common to every row. initView looks
 * both up; subclasses shown here call it first and then bind their own views.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public abstract class ChatViewHolder extends ViewHolder {


    public TextView chatting_time_tv;
    public TUrlImageView chatting_avatar;

    protected void initView(View view) {
        chatting_time_tv = (TextView) view.findViewById(R.id.chatting_time_tv);
        // The avatar is a TUrlImageView, so its cast fails if the layout uses another view class.
        chatting_avatar = (TUrlImageView)   view.findViewById(R.id.chatting_avatar);
    }
}
