/*
 * Base model for one chat row, wrapping a wukong Message and, optionally, the message shown before
 * it. Callers set the message with setMessage and the previous one with setPreMessage before
 * binding, because the getters and onShow read mMessage directly. onShow first fills the parts
 * every row shares: a time header shown only after a gap from the previous message, and the sender
 * avatar that opens the sender's page when tapped. It then passes control to the subclass's
 * showChatMessage to fill the body.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.wukong.im.Message;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.DisplayListItem;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.chat.viewholder.ChatViewHolder;
import com.taobao.ishopping.common.util.DateUtil;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.UrlUtils;

public abstract class ChatMessage implements DisplayListItem {

    public final static String DOMAIN_CATEGORY = "chat_message";
    /**
     * The gap is 5 * 60 * 1000 = 300,000 ms, which is five minutes.
     */
    public static final long GROUP_DURATION = 5 * 60 * 1000;
    protected Message mMessage;
    /**
     * This stays null until setPreMessage is called, and then no time header is shown.
     */
    protected Message mPreMessage;
    protected AbsListView parentListView = null;

    @Override
    public void onShow(Context context, ViewHolder holder, String myName) {
        // The holder must be a ChatViewHolder; any other type throws ClassCastException here.
        onShow(context, (ChatViewHolder) holder, myName);
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }

    @Override
    public String getId() {
        return mMessage.localId() + "";
    }

    public long getMessageId(){
        return mMessage.messageId();
    }
    public int getUnreadCount(){
        return mMessage.unReadCount();
    }

    public boolean isReceive(){
        // A message counts as received whenever its sender is not the current user's open id.
        return mMessage.senderId() != IMSupport.instance().getCurrentOpenId();
    }

    public void setPreMessage(ChatMessage preMessage) {
        // Only the wrapped Message is kept, not the ChatMessage, so preMessage must be non-null.
        mPreMessage = preMessage.mMessage;
    }

    public long getSenderId() {
        return mMessage.senderId();
    }
    public String getConversationId(){
        return mMessage.conversation().conversationId();
    }

    protected void readMessage() {
        mMessage.read();
    }

    protected int getConversationType(){
        return mMessage.conversation().type();
    }

    public void onShow(final Context context, ChatViewHolder holder, String myName) {
        // A null view in the holder is skipped, so holders without a time view or avatar still
        // bind.
        if(holder.chatting_time_tv != null){
            if (isShowCreateTime(this)) {
                holder.chatting_time_tv.setVisibility(View.VISIBLE);
                holder.chatting_time_tv.setText(DateUtil.formatRimetShowTime(mMessage.createdAt(), true));
            } else {
                holder.chatting_time_tv.setVisibility(View.GONE);
            }
        }
        if(holder.chatting_avatar != null){
            holder.chatting_avatar.setErrorImageResId(R.drawable.guang_common_icon_head);
            holder.chatting_avatar.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
            // The avatar URL is built from the sender id; the default head icon covers both
            // loading and failure.
            holder.chatting_avatar.setImageUrl(UrlUtils.getAvatarUrl(String.valueOf(mMessage.senderId())));
            holder.chatting_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page URL is resolved when the avatar is tapped, using this row's current
                    // message.
                    String url = HybridUtil.getPersonPageUrl(mMessage.senderId());
                    HybridUtil.gotoHybridWebviewDefault(context, url);
                }
            });
        }
        // The subclass body is bound only after the shared header parts.
        showChatMessage(context, holder);
    }

    /**
     * Empty by default; subclasses that show text override this to return it.
     */
    public String getMessageContent(){
        return "";
    }

    /**
     * Example: previous message at 1,000,000 ms and this one at 1,300,000 ms gives a gap of
     * 300,000, so the header shows; at 1,299,999 it is hidden. Math.abs makes the order of the two
     * times irrelevant.
     */
    public static boolean isShowCreateTime(ChatMessage curChatMessage) {
        boolean isShow = false;
        Message preMessage = curChatMessage.mPreMessage;
        if (preMessage != null) {
            Long preT = curChatMessage.mMessage.createdAt() - preMessage.createdAt();
            if (Math.abs(preT) >= GROUP_DURATION) {
                isShow = true;
            } else {
                isShow = false;
            }
        }
        return isShow;
    }

    public AbsListView getParentListView() {
        return parentListView;
    }

    public void setParentListView(AbsListView parentListView) {
        this.parentListView = parentListView;
    }

    @Override
    public int getViewType() {
        // Every row reports view type 0 unless a subclass overrides this.
        return 0;
    }

    public abstract void showChatMessage(Context context, ViewHolder holder);
}
