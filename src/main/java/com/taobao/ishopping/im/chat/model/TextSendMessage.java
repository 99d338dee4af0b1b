/*
 * Binds a sent text message. After the base send-message binding runs, the text is set and the
 * text view's size is captured at its next layout. A long press then opens a copy popup above the
 * bubble. The captured height links the layout listener to the long-press handler, so a long press
 * before the first layout places the popup using a height of 0.
 */
package com.taobao.ishopping.im.chat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.R;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.chat.viewholder.TextSendViewHolder;
import com.taobao.ishopping.im.route.Router;
import com.taobao.ishopping.util.DensityUtil;
import com.taobao.ishopping.view.PopCopyWindow;

@Router(TextSendViewHolder.class)
public class TextSendMessage extends SendMessage {

    /**
     * Size of the text view at its first layout after binding, kept per message. Both stay 0
     * until the first layout pass; only the height is read.
     */
    int chattingTvHeight;
    int chattingTvWidth;

    @Override
    public void showChatMessage(final Context context, ViewHolder holder) {
        try {
            // Any exception here, including a failed cast of the holder or content, is printed and
            // swallowed.
            super.showChatMessage(context, holder);
            final TextSendViewHolder viewHolder = (TextSendViewHolder) holder;
            showTextMessage(context, viewHolder);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextMessage(final Context context, final TextSendViewHolder viewHolder) {
        final String text = getMessageContent();
        viewHolder.chatting_content_tv.setText(text);
        ViewTreeObserver observer = viewHolder.chatting_content_tv.getViewTreeObserver();
        // Removes itself after its first call, so only the size right after binding is kept.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chattingTvHeight = viewHolder.chatting_content_tv.getHeight();
                chattingTvWidth = viewHolder.chatting_content_tv.getWidth();
                viewHolder.chatting_content_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewHolder.chatting_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopCopyWindow popCopyWindow = new PopCopyWindow(context, text);
                // Shifting up by the popup's height plus the text view's height moves the popup
                // from below the view to just above it. For example, a copy height of 40 px and a
                // text height of 60 px give a y offset of -100.
                popCopyWindow.showAsDropDown(view, DensityUtil.dip2px(context, 20),
                        -((int)context.getResources().getDimension(R.dimen.chatting_copy_height) + chattingTvHeight));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public String getMessageContent() {
        MessageContent.TextContent msgContent = (MessageContent.TextContent) mMessage.messageContent();
        return msgContent.text();
    }

}
