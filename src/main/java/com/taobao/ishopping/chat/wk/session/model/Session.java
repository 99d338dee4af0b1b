/*
 * Wraps one conversation and binds it to a SessionViewHolder in onShow. The row shows the title, a
 * preview of the latest message from contentText, that message's time, the muted icon, the unread
 * count, and the avatars that each subclass picks in avatarOpenIds. from() chooses the subclass by
 * conversation type. Both subclasses open GroupChatActivity when tapped.
 */
package com.taobao.ishopping.chat.wk.session.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.GroupChatActivity;
import com.taobao.ishopping.chat.ui.activity.base.DisplayListItem;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.session.viewholder.SessionViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the session list: a conversation with its title, its last message, the time of that
 * message and the unread count (a muted chat shows only a mark). A tap opens the chat.
 */
public abstract class Session implements DisplayListItem<SessionViewHolder>, Serializable {

    /**
     * The list category that SessionFragment builds its adapter with, so these rows route within
     * this list.
     */
    public static final String DOMAIN_CATEGORY = "im_session_list";

    /**
     * Every value the row shows is read from the conversation at bind time. The row stores no
     * copies, so each onShow reflects the conversation's current state.
     */
    protected final Conversation mConversation;

    protected Session(Conversation conversation) {
        mConversation = conversation;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public String title() {
        return mConversation.title();
    }

    public void sync() {
        mConversation.sync();
    }

    @Override
    public String getId() {
        // The conversation id is the item id, and the muted check below looks it up in the ignore
        // set.
        return mConversation.conversationId();
    }

    @Override
    public int getViewType() {
        // Both subclasses return view type 0, which matches their shared SessionViewHolder route.
        return 0;
    }

    /** The avatars of the row: the open ids whose pictures show. */
    protected abstract List<Long> avatarOpenIds();

    @Override
    public void onShow(final Context context, SessionViewHolder holder, String imgId) {
        holder.conversationTitleTxt.setText(mConversation.title());
        Message latest = mConversation.latestMessage();
        // A conversation without messages shows an empty preview and passes time 0 to showTime.
        holder.lastestConversationContent.setText(latest == null ? "" : contentText(context, latest));
        holder.showTime(latest == null ? 0 : latest.createdAt());
        // A conversation is muted when its id is in IMSupport's ignore set. The flag then goes to
        // showSessionUnread together with the count.
        boolean muted = IMSupport.instance().getIgnoreConversations().contains(getId());
        holder.silenceIcon.setVisibility(muted ? View.VISIBLE : View.GONE);
        holder.showSessionUnread(muted, mConversation.unreadMessageCount());
        holder.conversationIconView.bindData(avatarOpenIds());
        holder.sessionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupChatActivity.class);
                // The conversation travels as the "session_conversation" extra, and both single
                // and group rows open the same activity.
                intent.putExtra("session_conversation", mConversation);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Maps the content type to preview text: text gives its own text, image and audio give
     * localized labels, and linked content gives its title. Any other type gives the empty string.
     */
    static String contentText(Context context, Message message) {
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.TextContent) {
            return ((MessageContent.TextContent) content).text();
        } else if (content instanceof MessageContent.ImageContent) {
            return context.getString(R.string.share_image);
        } else if (content instanceof MessageContent.AudioContent) {
            return context.getString(R.string.share_audio);
        } else if (content instanceof MessageContent.LinkedContent) {
            return ((MessageContent.LinkedContent) content).title();
        }
        return "";
    }

    /** The two kinds of rows, by the conversation's type. */
    public static Session from(Conversation conversation) {
        // Only CHAT becomes a SingleSession. Every other type, including GROUP, becomes a
        // GroupSession.
        return conversation.type() == Conversation.ConversationType.CHAT
                ? new SingleSession(conversation) : new GroupSession(conversation);
    }

}
