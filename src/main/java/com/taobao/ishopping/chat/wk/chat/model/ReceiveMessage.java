/*
 * Base for messages from other users. It adds a sender nickname title above the body, loaded by an
 * asynchronous user lookup. A tag on the title view ties each lookup to the message that started
 * it, so a late reply cannot label a recycled row that now shows another message.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.wk.chat.viewholder.ReceiveViewHolder;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.util.LogTimber;

public class ReceiveMessage extends ChatMessage{

    @Override
    public void showChatMessage(final Context context, ViewHolder holder) {
        // Holders of other types skip the title and the log entirely.
        if(holder instanceof ReceiveViewHolder){
            showTitle((ReceiveViewHolder) holder);
            LogTimber.d("senderId = " + mMessage.senderId());
        }
    }

    /**
     * The nickname arrives through an asynchronous user lookup on senderId. On exception, the
     * title stays cleared and hidden.
     */
    public void showTitle(final ReceiveViewHolder holder){
        // The tag records which message currently owns this title view; the callback compares
        // against it.
        holder.chatting_title.setTag(this);
        // The title is cleared and hidden first, so a recycled row shows no old name while the
        // lookup runs.
        holder.chatting_title.setText("");
        holder.chatting_title.setVisibility(View.GONE);
        UserService userService = IMEngine.getIMService(UserService.class);
        userService.getUser(new Callback<User>() {
            @Override
            public void onProgress(User user, int index) {
            }

            @Override
            public void onSuccess(User user) {
                // If the view was rebound to another message before the reply arrived, the result
                // is dropped.
                if (holder.chatting_title.getTag() != ReceiveMessage.this) {
                    return;
                }
                if (user != null && user.nickname() != null) {
                    holder.chatting_title.setText(user.nickname());
                    holder.chatting_title.setVisibility(View.VISIBLE);
                }else if(!EnvUtil.isOnline()){
                    holder.chatting_title.setText("测试位置");
                    holder.chatting_title.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }
        }, mMessage.senderId());
    }
}
