/*
 * Receives conversation change events: each callback is an empty method, so a subclass overrides
 * only the events it cares about and the rest do nothing. Every event but onTypingEvent passes the
 * list of conversations that changed, so one call can cover a batch; onTypingEvent passes a single
 * conversation with its typing command and type.
 */
package com.alibaba.wukong.im;

import java.util.List;

/**
 * Abstract though it declares no abstract method, so it cannot be instantiated directly and needs
 * at least an anonymous subclass.
 */
public abstract class ConversationChangeListener {
    // 会话标题变化
    public void onTitleChanged(List<Conversation> conversationList) {
    }

    // 会话图标变化
    public void onIconChanged(List<Conversation> conversationList) {
    }

    // 会话状态变化
    public void onStatusChanged(List<Conversation> conversationList) {
    }

    // 有新的消息
    public void onLatestMessageChanged(List<Conversation> conversationList) {
    }

    // 会话未读数变化
    public void onUnreadCountChanged(List<Conversation> conversationList) {
    }

    // 会话草稿变化
    public void onDraftChanged(List<Conversation> conversationList) {
    }

    // 会话tag变化
    public void onTagChanged(List<Conversation> conversationList) {
    }

    // 会话的扩展属性监听
    public void onExtensionChanged(List<Conversation> conversationList) {
    }

    // 会话中的@我状态变化
    public void onAtMeStatusChanged(List<Conversation> conversationList) {
    }

    // 会话的本地扩展属性监听
    public void onLocalExtrasChanged(List<Conversation> conversationList) {
    }

    // 会话是否免打扰变化
    public void onNotificationChanged(List<Conversation> conversationList) {
    }

    // 会话是否置顶发生变化
    public void onTopChanged(List<Conversation> conversationList) {
    }

    // 会话中群总人数变化
    public void onMemberCountChanged(List<Conversation> conversationList) {
    }

    // 会话铃声变化
    public void onNotificationSoundChanged(List<Conversation> conversationList) {
    }

    // 会话权限变化
    public void onAuthorityChanged(List<Conversation> conversationList) {
    }

    // 用户打字事件
    public void onTypingEvent(Conversation conversation, Conversation.TypingCommand command,
                              Conversation.TypingType type) {
    }

    // 群人数上限变化
    public void onMemberLimitChanged(List<Conversation> conversationList) {
    }

    // 群级别
    public void onGroupLevelChanged(List<Conversation> conversationList) {
    }

    // 会话消息被清除
    public void onClearMessage(List<Conversation> conversationList) {
    }
}
