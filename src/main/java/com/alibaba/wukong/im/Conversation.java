/*
 * Declares the contract for one chat, single or group. Queries such as title, unread count or
 * extension return state directly, while many updates and loads take a Callback and return
 * nothing, so their outcome has to come back through the callback. Nested types give names to the
 * integer codes for type, status and typing: ConversationType keeps plain int constants, while
 * each enum pairs a constant with an int and offers a fromValue lookup with a fallback. The
 * interface is Serializable and Comparable, so implementations must supply compareTo.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * every conversation stands for a conversation with a user or a group
 * conversation class contains two types: 1) single conversation 2) group
 * conversation
 */
public interface Conversation extends Serializable, Comparable<Conversation> {

    /**
     * 会话类型
     */
    class ConversationType {
        // 未知
        public static final int UNKNOWN     = 0;

        // 单聊
        public static final int CHAT        = 1;

        // 群聊
        public static final int GROUP       = 2;

        /**
         * Deprecated; its -1 lies outside the 0 to 2 range of the other codes, so a switch on
         * type() still needs a branch or default for it.
         */
        @Deprecated
        public static final int SPECIAL     = -1;
    }

    /**
     * 会话状态 Normal - 正常 Quit - 主动退群 Kickout - 被踢出群 Offline - 下线 Hide - 隐藏 Disband -
     * 解散
     */
    enum ConversationStatus {
        // 正常
        NORMAL(0),

        // 退群
        QUIT(1),

        // 被踢出群
        KICKOUT(2),

        // 下线
        OFFLINE(3),

        // 隐藏
        HIDE(4),

        // 解散
        DISBAND(5);

        /**
         * Public and final, so reading value and calling typeValue() give the same number; it is
         * the code fromValue matches against.
         */
        public final int value;

        ConversationStatus(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /**
         * Scans values() in declaration order and returns the first match, so fromValue(5) gives
         * DISBAND; any code without a match, such as 9 or -1, falls back to NORMAL rather than
         * failing.
         */
        public static ConversationStatus fromValue(int value) {
            for (ConversationStatus status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return ConversationStatus.NORMAL;
        }
    }

    // 输入类型
    enum TypingType {
        // 文字
        TEXT(0),

        // 图片
        IMAGE(1),

        // 语音
        AUDIO(2),

        // 视频
        VIDEO(3),

        // 未知
        UNKNOWN(-1);

        public final int value;

        TypingType(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /**
         * Unmatched codes map to UNKNOWN, whose own value is -1, so fromValue(7) and fromValue(-1)
         * both give UNKNOWN and the original code is lost.
         */
        public static TypingType fromValue(int value) {
            for (TypingType status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return TypingType.UNKNOWN;
        }
    }

    // 输入命令类型
    enum TypingCommand {
        // 正在输入
        TYPING(0),

        // 停止输入
        CANCEL(1),

        // 未知
        UNKNOWN(-1);

        public final int value;

        TypingCommand(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /**
         * Same lookup as TypingType: 0 gives TYPING, 1 CANCEL, and anything else UNKNOWN.
         */
        public static TypingCommand fromValue(int value) {
            for (TypingCommand status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return TypingCommand.UNKNOWN;
        }
    }

    // 会话ID
    String conversationId();

    // 会话类型 - 单聊 OR 群聊
    int type();

    // 会话标题
    String title();

    /**
     * Takes a Message alongside the new title and returns nothing, so success or failure has to
     * come back through the callback.
     */
    void updateTitle(String title, Message message, Callback<Void> callback);

    String icon();

    void updateIcon(String url, Message message, Callback<Void> callback);

    ConversationStatus status();

    void addUnreadCount(int unreadCount);

    void resetUnreadCount();

    int unreadMessageCount();

    boolean hasUnreadAtMeMessage();

    void updateAtMeStatus(boolean isAtMe);

    String draftMessage();

    void updateDraftMessage(String draft);

    /**
     * 获取本地自定义数据
     *
     * @return 自定义数据，map格式
     */
    Map<String, String> localExtras();

    /**
     * 更新本地自定义数据
     *
     * @param localExtras
     */
    void updateLocalExtras(Map<String, String> localExtras);

    /**
     * 对用户当前是否允许接收新消息通知作出响应修改
     */
    void updateNotification(boolean isNotify, Callback<Void> callback);

    /**
     * 当前是否允许接收新消息通知
     *
     * @return true/false
     */
    boolean isNotificationEnabled();

    /**
     * 设置会话铃声
     */
    void updateNotificationSound(String soundUri);

    /**
     * 获取会话铃声
     */
    String notificationSound();

    /**
     * 对指定会话是否置顶进行修改
     */
    void stayOnTop(boolean isTop, Callback<Long> callback);

    /**
     * Returns a long, matching the Callback<Long> that stayOnTop reports with.
     */
    long getTop();

    /**
     * 设置会话Extension
     *
     * @param key   会话Extension key
     * @param value 会话Extension value
     */
    void updateExtension(String key, String value);

    /**
     * 设置会话Extension
     *
     * @param extension 会话Extension
     */
    void updateExtension(Map<String, String> extension);

    /**
     * Single-key form of extension(); the two updateExtension overloads take either one pair or a
     * whole map.
     */
    String extension(String key);

    Map<String, String> extension();

    String privateExtension(String key);

    /**
     * Looks up one message by a long timestamp; the result comes back through the callback, not a
     * return value.
     */
    void getMessage(long openTimestamp, Callback<Message> callback);

    /**
     * Takes an anchor message and a count; the list comes back through the callback.
     */
    void listPreviousMessages(Message message, int count, Callback<List<Message>> callback);

    /**
     * The local variants add unreadCount and overload on a fourth value, a long time or a boolean
     * status, so an int literal in that place selects the long version by widening.
     */
    void listPreviousLocalMessages(Message message, int count, int unreadCount,
                                   Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int count, int unreadCount,
                                   long time, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int count, int unreadCount,
                                   boolean status, Callback<List<Message>> callback);

    void listNextMessages(Message message, int count, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int unreadCount,
                               Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int unreadCount,
                               long time, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int count, int unreadCount,
                               boolean status, Callback<List<Message>> callback);

    Message latestMessage();

    // 会话创建时间
    long createdAt();

    /**
     * @see Conversation#getPeerId()
     */
    @Deprecated
    long getOtherOpenId();

    /**
     * Replaces the deprecated getOtherOpenId; both return a long.
     */
    long getPeerId();

    /**
     * Neither remove variant takes a callback, unlike clear, so their outcome is not reported back
     * to the caller.
     */
    void remove();

    void removeAndClearMessage();

    void clear(Callback<Void> callback);

    // 会话是否有效
    boolean isValid();

    // 获取群成员列表
    void getMembers(Callback<List<Member>> callback);

    // 群成员总数
    int totalMembers();

    // 更新群主
    void updateOwner(long openId, Message message, Callback<Void> callback);

    // 生命周期管理相关
    // 主动退群
    void quit(Message message, Callback<Void> callback);

    /**
     * Same signature as quit, so a caller picks between the two by name alone.
     */
    void quitSilent(Message message, Callback<Void> callback);

    // 解散群
    void disband(Callback<Void> callback);

    // 将会话由隐藏转为可见
    void updateToVisible();

    // 扩展
    // 设置Tag
    void updateTag(long tag);

    long tag();

    // 输入状态
    void sendTypingEvent(TypingCommand status, TypingType type);

    // 群管理
    // 设置是否仅有群主可以更新群属性信息
    void setOnlyOwnerModifiable(boolean onlyModify, Callback<Void> callback);

    /**
     * 获取是否仅有群主可以更新群属性信息
     */
    boolean getOnlyOwnerModifiable();

    // 设置最大群人数
    void updateMemberLimit(int limit, Callback<Void> callback);

    // 获取群最大的人数
    int getMemberLimit();

    // 更新群等级
    void updateGroupLevel(int level, Callback<Void> callback);

    // 获取群当前等级
    int getGroupLevel();

    void sync();

    long getLastModify();
}
