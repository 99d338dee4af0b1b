/*
 * Renders a sent link card with picture, title and description after the parent SendMessage
 * binding has run. Tapping the card expands the link's short URL through UrlTransform. On success
 * it opens the result with the conversation's chat parameters appended; on failure it only logs.
 * Exceptions while binding are caught and printed, so a mismatched holder or content type does not
 * crash the list.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.wk.chat.viewholder.LinkedSendViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.common.mtop.UrlTransform;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.nav.NavHelper;

@Router(LinkedSendViewHolder.class)
public class LinkedSendMessage extends SendMessage{

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        try{
            // The parent SendMessage binding runs first, then the card fields are filled.
            super.showChatMessage(context, holder);
            LinkedSendViewHolder linkedSendViewHolder = (LinkedSendViewHolder) holder;
            displayLinkedContent(context, linkedSendViewHolder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void displayLinkedContent(final Context context, LinkedSendViewHolder holder){
        // This assumes LinkedContent; a cast failure here is caught by showChatMessage.
        final MessageContent.LinkedContent msg = (MessageContent.LinkedContent)mMessage.messageContent();
        // One placeholder image serves both the loading and the error states.
        holder.chatting_goods_icon_iv.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
        holder.chatting_goods_icon_iv.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
        holder.chatting_goods_icon_iv.setImageUrl(msg.picUrl());
        holder.chatting_goods_title_tv.setText(msg.title());
        holder.chatting_goods_description_tv.setText(msg.text());
        holder.chatting_content_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //短链转换长链，长链中拼接会话id
                UrlTransform.needLongUrl(msg.url(), new UrlTransform.IUrlCallBack() {
                    @Override
                    public void onSuccess(String url) {
                        // The conversation id is taken from mMessage at callback time and added to
                        // the end of the expanded URL.
                        NavHelper.forwardUrl(context, url + HybridUtil.getItemUrlChatParams(mMessage.conversation().conversationId()), true);
                    }

                    @Override
                    public void onFailed() {
                        LogTimber.e("Long Url transformation failed");
                    }
                });
            }
        });
    }

    @Override
    public String getMessageContent() {
        // The title is returned as the text summary. This cast is unguarded, so other content
        // types throw to the caller.
        MessageContent.LinkedContent msg = (MessageContent.LinkedContent)mMessage.messageContent();
        return msg.title();
    }
}
