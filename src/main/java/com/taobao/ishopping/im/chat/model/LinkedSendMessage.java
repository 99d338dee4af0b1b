/*
 * Binds a sent linked-content message to its view holder. After the base send-message binding
 * runs, the link's picture, title and text are filled in. A click on the content resolves the link
 * to its long form and opens it with the conversation's chat parameters appended. Both binding and
 * getMessageContent read mMessage's content as LinkedContent.
 */
package com.taobao.ishopping.im.chat.model;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.chat.viewholder.LinkedSendViewHolder;
import com.taobao.ishopping.im.route.Router;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.ResourceLocatorUtil;
import com.taobao.ishopping.util.UrlUtils;

@Router(LinkedSendViewHolder.class)
public class LinkedSendMessage extends SendMessage {

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {

        try {
            // Runs before the link fields are set. Any exception, including a failed cast of the
            // holder or content, is printed and swallowed, leaving the row partly bound.
            super.showChatMessage(context, holder);
            //display linked content
            displayLinkedContent(context, (LinkedSendViewHolder) holder);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayLinkedContent(final Context context, LinkedSendViewHolder viewHolder) {

        final MessageContent.LinkedContent msg = (MessageContent.LinkedContent) mMessage.messageContent();

        ImageLoaderHelper.displayImage(msg.picUrl(), viewHolder.chatting_goods_icon_iv, 150, 150);
        viewHolder.chatting_goods_title_tv.setText(msg.title());
        viewHolder.chatting_goods_description_tv.setText(msg.text());
        viewHolder.chatting_content_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is resolved asynchronously and only on click. On failure nothing opens
                // and only an error is logged.
                UrlUtils.needLongUrl(msg.url(), new UrlUtils.IUrlCallBack() {
                    @Override
                    public void onSuccess(String longUrl) {
                        ResourceLocatorUtil.NavToActivity(context,
                                longUrl + HybridUtil.getItemUrlChatParams(mMessage.conversation().conversationId()), true, false);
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
        // The title stands in as this message's text. A content of another type throws
        // ClassCastException here.
        final MessageContent.LinkedContent msg = (MessageContent.LinkedContent) mMessage.messageContent();
        return msg.title();
    }
}
