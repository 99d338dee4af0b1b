/*
 * Shows a system notice row by putting the message's text content into the holder's single notice
 * view, after the shared header logic in ChatMessage.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.wk.chat.viewholder.SysmsgViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;

@Router(SysmsgViewHolder.class)
public class SysmsgMessage extends ChatMessage{
    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        // Any other holder type leaves the notice view untouched.
        if(holder instanceof SysmsgViewHolder){
            SysmsgViewHolder sysmsgViewHolder = (SysmsgViewHolder) holder;
            sysmsgViewHolder.chatting_sysmsg_tv.setText(getMessageContent());
        }
    }

    @Override
    public String getMessageContent() {
        // This assumes TextContent; other content throws ClassCastException to the caller.
        MessageContent.TextContent msgContent = (MessageContent.TextContent)mMessage.messageContent();
        return msgContent.text();
    }
}
