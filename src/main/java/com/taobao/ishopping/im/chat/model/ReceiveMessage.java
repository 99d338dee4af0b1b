package com.taobao.ishopping.im.chat.model;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.chat.viewholder.ReceiveViewHolder;
import com.taobao.ishopping.util.LogTimber;

public class ReceiveMessage extends ChatMessage {


    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        // Holders that are not a ReceiveViewHolder get no title and raise no error.
        if (holder instanceof ReceiveViewHolder) {
            showTitle((ReceiveViewHolder) holder);

            LogTimber.d("senderId = " + mMessage.senderId());
        }
    }

    //get message sender nickname and show
    public void showTitle(final ReceiveViewHolder holder) {
        // The nickname is looked up asynchronously by senderId. The title is set and shown only
        // when a user with a non-null nickname comes back. Errors and progress are ignored, so the
        // title stays cleared. A result is applied only if the holder still shows the same sender.
        final Object senderTag = mMessage.senderId();
        holder.chatting_title.setTag(senderTag);
        holder.chatting_title.setText("");
        IMEngine.getIMService(UserService.class).getUser(new Callback<User>() {
            @Override
            public void onSuccess(User user) {
                if (!senderTag.equals(holder.chatting_title.getTag())) {
                    return;
                }
                if(user != null && user.nickname() != null) {
                    holder.chatting_title.setText(user.nickname());
                    holder.chatting_title.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(User user, int progress) {

            }
        }, mMessage.senderId());
    }
}
