/*
 * Shows a system message as plain text. The holder is bound only when it is a SysmsgViewHolder,
 * and the text comes from getMessageContent, which reads the content as TextContent.
 */
package com.taobao.ishopping.im.chat.model;

import android.content.Context;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.chat.viewholder.SysmsgViewHolder;
import com.taobao.ishopping.im.route.Router;

@Router(SysmsgViewHolder.class)
public class SysmsgMessage extends ChatMessage {

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {

        if (holder instanceof SysmsgViewHolder) {
            SysmsgViewHolder viewHolder = (SysmsgViewHolder) holder;
            viewHolder.chatting_sysmsg_tv.setText(getMessageContent());
        }
    }

    @Override
    public String getMessageContent() {
        // A content of another type throws ClassCastException, which showChatMessage does not
        // catch.
        MessageContent.TextContent msgContent = (MessageContent.TextContent) mMessage.messageContent();
        return msgContent.text();
    }
}
