/*
 * Binds an outgoing text message to its row and carries a Router annotation naming
 * TextSendViewHolder. showChatMessage runs the base binding, then showTextMessage sets the text
 * from getMessageContent, records the text view's size on its first layout, and attaches a
 * long-press copy popup. The measured height is shared through a field, so the popup's position
 * depends on whether layout ran before the press.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.ui.view.PopCopyWindow;
import com.taobao.ishopping.chat.wk.chat.viewholder.TextSendViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.common.util.DensityUtil;

@Router(TextSendViewHolder.class)
public class TextSendMessage extends SendMessage {


    /**
     * Size of the text view from its first layout pass after binding. It stays zero until that pass, so an early
     * long press offsets the popup by the copy height alone.
     */
    int chattingTvHeight;
    int chattingTvWidth;

    @Override
    public void showChatMessage(final Context context, ViewHolder viewHolder) {
        try {
            // Any exception here, such as a ClassCastException from the holder or content cast, is
            // printed and the rest of the binding is skipped.
            super.showChatMessage(context, viewHolder);
            final TextSendViewHolder textSendViewHolder = (TextSendViewHolder) viewHolder;
            showTextMessage(context, textSendViewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextMessage(final Context context, final TextSendViewHolder viewHolder) {
         // Captured once, so the popup copies the text as bound.
         final String text = getMessageContent();
                viewHolder.chatting_content_tv.setText(text);
                ViewTreeObserver vto = viewHolder.chatting_content_tv.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        chattingTvHeight = viewHolder.chatting_content_tv.getHeight();
                        chattingTvWidth = viewHolder.chatting_content_tv.getWidth();
                        // Removing itself keeps one measurement per bind rather than one per later
                        // layout.
                        viewHolder.chatting_content_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
                viewHolder.chatting_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopCopyWindow popCopyWindow = new PopCopyWindow(context, text);
                        // Show the copy popup above the text view
                        popCopyWindow.showAsDropDown(v, DensityUtil.dip2px(context, 20), -((int) context.getResources().getDimension(R.dimen.chatting_copy_height) + chattingTvHeight));
                        return false;
                    }
                });

    }

    @Override
    public String getMessageContent() {
        // Assumes TextContent; other content types throw ClassCastException.
        MessageContent.TextContent msgContent = (MessageContent.TextContent)mMessage.messageContent();
        String text = msgContent.text();
        return text;
    }
}
