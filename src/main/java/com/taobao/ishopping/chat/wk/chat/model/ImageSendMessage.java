/*
 * Draws a sent image message in a chat row. The base class fills the common parts of the row
 * first. The image URL is then loaded into the holder's image view, and a tap on that view starts
 * a full-screen viewer that receives the URL under the "picUrl" extra.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.common.activity.ImageShowerActivity;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.wk.chat.viewholder.ImageSendViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.util.ImageLoaderHelper;

@Router(ImageSendViewHolder.class)
public class ImageSendMessage extends SendMessage {

    private static final String LAST_MESSAGE_SHOW_CONTENT = "[图片]";

    /**
     * Any exception is caught and printed, including a ClassCastException when the holder is not
     * an ImageSendViewHolder.
     */
    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        try {
            super.showChatMessage(context, holder);
            displayImageContent(context, (ImageSendViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayImageContent(final Context context, ImageSendViewHolder viewHolder) {
        MessageContent.ImageContent messageContent = (MessageContent.ImageContent) mMessage.messageContent();

        ImageLoaderHelper.displayChatImage(messageContent.url(), viewHolder.chatting_content_iv, 321, 300);


        // The listener is set again on every bind, so a reused view always points at this
        // message's URL.
        viewHolder.chatting_content_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageShowerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picUrl", messageContent.url());
                // The context must be an Activity, because the next line casts it to apply the
                // zoom-in and zoom-out transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.im_activity_zoom_in, R.anim.im_activity_zoom_out);
            }
        });
    }

    @Override
    public String getMessageContent() {
        return LAST_MESSAGE_SHOW_CONTENT;
    }
}
