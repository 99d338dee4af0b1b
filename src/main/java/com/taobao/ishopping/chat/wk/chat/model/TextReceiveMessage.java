/*
 * Renders a received plain text bubble under the sender title. After binding, it records the
 * bubble's size on the next layout pass. A long press opens a copy popup, offset by the recorded
 * height so it sits above the bubble. Exceptions during binding are caught and printed, so a wrong
 * holder or content type only leaves the row partly filled.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.ui.view.PopCopyWindow;
import com.taobao.ishopping.chat.wk.chat.viewholder.TextReceiveViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.common.util.DensityUtil;

@Router(TextReceiveViewHolder.class)
public class TextReceiveMessage extends ReceiveMessage{
    /**
     * Last measured size of the text view, captured on the first layout pass after binding. Both
     * stay 0 until the first layout.
     */
    int chattingTvHeight,chattingTvWidth;
    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        try {
            super.showChatMessage(context, holder);
            TextReceiveViewHolder textReceiveViewHolder = (TextReceiveViewHolder)holder;
            showTextMessage(context, textReceiveViewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showTextMessage(final Context context, final TextReceiveViewHolder holder){
        // The text is captured once, so the popup copies the text bound at this time.
        final String text = getMessageContent();
        holder.chatting_content_tv.setText(text);
        ViewTreeObserver vtb = holder.chatting_content_tv.getViewTreeObserver();
        vtb.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chattingTvHeight = holder.chatting_content_tv.getHeight();
                chattingTvWidth = holder.chatting_content_tv.getWidth();
                // Removing the listener after the first pass measures once per bind; each rebind
                // adds a new listener.
                holder.chatting_content_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        holder.chatting_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                PopCopyWindow popCopyWindow = new PopCopyWindow(context, text);
                // showAsDropDown anchors at the view's bottom-left, so shifting up by popup height
                // plus view height places the popup above the view. Example: copy height 40 px and
                // text height 60 px give yoff = -100, which puts the popup's top 40 px above the
                // view's top. The 20 dp x offset is converted to pixels first.
                popCopyWindow.showAsDropDown(view, DensityUtil.dip2px(context, 20.0F), -((int)context.getResources().getDimension(R.dimen.chatting_copy_height) + chattingTvHeight));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public String getMessageContent() {
        // This cast assumes TextContent; inside showChatMessage a failure is caught, but direct
        // callers get the exception.
        MessageContent.TextContent msgContent = (MessageContent.TextContent)mMessage.messageContent();
        return msgContent.text();
    }
}
