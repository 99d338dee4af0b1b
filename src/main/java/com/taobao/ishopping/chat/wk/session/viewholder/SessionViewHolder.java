/*
 * Binds one row of a conversation list. initView looks up the row's child views from the layout
 * that getLayoutId names, and the two show methods then set the unread badge and the time label
 * for the session the row shows. Every branch of both show methods sets visibility explicitly, so
 * a second call for another session replaces whatever the previous call left visible.
 */
package com.taobao.ishopping.chat.wk.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.ui.view.MessageListAvatarsView;
import com.taobao.ishopping.common.util.DateUtil;

public class SessionViewHolder extends ViewHolder {
    //** views
    public View sessionView;
    public TextView lastestConversationContent;
    public TextView conversationGmtTxt;
    public MessageListAvatarsView conversationIconView;
    public TextView conversationTitleTxt;
    public TextView conversationMsgCount;
    public TextView conversationMsgNotify;
    public ImageView silenceIcon;

    /**
     * The show methods dereference the fields assigned here, so this must have run first; each
     * cast assumes the layout declares that id with that view type.
     */
    @Override
    protected void initView(View root) {
        sessionView = root;
        lastestConversationContent = (TextView) root.findViewById(R.id.lastest_conversation_content);
        conversationGmtTxt = (TextView) root.findViewById(R.id.conversation_gmt);
        conversationIconView = (MessageListAvatarsView) root.findViewById(R.id.conversation_icon);
        conversationTitleTxt = (TextView) root.findViewById(R.id.conversation_title);
        conversationMsgCount = (TextView) root.findViewById(R.id.conversation_msg_count);
        conversationMsgNotify = (TextView) root.findViewById(R.id.conversation_msg_notify);
        silenceIcon = (ImageView) root.findViewById(R.id.silence_icon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_chat_item;
    }

    /**
     * With unread messages, a muted session gets only the plain notify view and no number, and an
     * unmuted one gets the numbered badge.
     */
    public void showSessionUnread(boolean muted, int unReadCount) {
        if (unReadCount > 0) {
            if (muted) {
                conversationMsgCount.setVisibility(View.GONE);
                conversationMsgNotify.setVisibility(View.VISIBLE);
            } else {
                // The background depends on digit count: 9 gets the x drawable, 10 gets the wider
                // xx drawable.
                if (unReadCount > 9) {
                    conversationMsgCount.setBackgroundResource(R.drawable.msg_count_xx_bg);
                } else {
                    conversationMsgCount.setBackgroundResource(R.drawable.msg_count_x_bg);
                }
                // The text is capped but the background is not: 150 shows "99+" on the xx
                // background, while 99 shows "99".
                if (unReadCount > 99) {
                    conversationMsgCount.setText("99+");
                } else {
                    conversationMsgCount.setText(unReadCount + "");
                }
                conversationMsgNotify.setVisibility(View.GONE);
                conversationMsgCount.setVisibility(View.VISIBLE);
            }
        } else {
            // A count of zero or below hides both indicators.
            conversationMsgNotify.setVisibility(View.GONE);
            conversationMsgCount.setVisibility(View.GONE);
        }
    }

    public void showTime(long msgTime) {
        // A time of 0 means there is no message time, so the label is hidden instead of being
        // formatted.
        if (msgTime == 0) {
            conversationGmtTxt.setVisibility(View.GONE);
        } else {
            conversationGmtTxt.setVisibility(View.VISIBLE);
            conversationGmtTxt.setText(DateUtil.formatRimetShowTime(msgTime));
        }
    }

}
