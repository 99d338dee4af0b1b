/*
 * Declares the message contract of the IM SDK together with four int-backed enums that convert
 * between int values and constants. Each enum stores its int, returns it from typeValue and maps
 * it back through fromValue, a linear scan over values() that falls back to a fixed constant for
 * any unmatched int. The interface methods cover identity, sender, time, status, read counts,
 * extensions, recall and offset navigation. Asynchronous operations report through a Callback
 * rather than a return value.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;
import com.alibaba.wukong.Callback;
import java.util.List;
import java.util.Map;

/**
 * A message of a conversation: its content, sender, time, status and read state.
 */
public interface Message extends Serializable, Comparable<Message> {
    /**
     * Whether the message counts as unread and notifies (COMMON) or not (SILENT).
     */
    enum MessageType {
        /**
         * typeValue and fromValue both use these ints, so changing one changes how every stored or
         * received value converts.
         */
        UNKNOWN(0),
        COMMON(1),
        SILENT(2);

        private final int type;

        MessageType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Unmatched values return UNKNOWN.
         */
        public static MessageType fromValue(int type) {
            // Example: fromValue(2) gives SILENT, and fromValue(7) gives UNKNOWN.
            for (MessageType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Written by a user (SELF) or by the server (SYSTEM), e.g. member changes.
     */
    enum CreatorType {
        UNKNOWN(0),
        SELF(1),
        SYSTEM(2);

        private final int type;

        CreatorType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Unmatched values return UNKNOWN.
         */
        public static CreatorType fromValue(int type) {
            // Example: fromValue(1) gives SELF, and a negative value gives UNKNOWN.
            for (CreatorType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Local state: not sent (OFFLINE), on the way, on the server, or deleted.
     */
    enum MessageStatus {
        /**
         * There is no UNKNOWN constant, so fromValue falls back to OFFLINE and an unrecognized
         * value reads as not sent.
         */
        OFFLINE(0),
        SENDING(1),
        SENT(2),
        DELETED(3);

        private final int type;

        MessageStatus(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Unmatched values return OFFLINE.
         */
        public static MessageStatus fromValue(int type) {
            for (MessageStatus value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return OFFLINE;
        }
    }

    /**
     * Whether a receiver has read the message.
     */
    enum ReadStatus {
        /**
         * Only two states: fromValue(1) is READ, and any other int, 2 or -1 included, is UNREAD.
         */
        UNREAD(0),
        READ(1);

        private final int type;

        ReadStatus(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Unmatched values return UNREAD.
         */
        public static ReadStatus fromValue(int type) {
            for (ReadStatus value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return UNREAD;
        }
    }

    Conversation conversation();

    long messageId();

    String localId();

    /**
     * The result arrives through the callback; the method itself returns nothing.
     */
    void sendTo(Conversation conversation, Callback<Message> callback);

    int sendProgress();

    long senderId();

    MessageType messageType();

    CreatorType creatorType();

    long createdAt();

    int unReadCount();

    int receiverCount();

    void read();

    boolean allReceiversRead();

    boolean iHaveRead();

    int recallStatus();

    /**
     * Success carries no value (Void), only the signal that the deletion finished.
     */
    void delete(Callback<Void> callback);

    MessageStatus status();

    long tag();

    String extension(String key);

    long privateTag();

    void updatePrivateTag(long tag);

    String privateExtension(String key);

    void updatePrivateExtension(String k, String v);

    void updateExtension(Map<String, String> extension);

    void unreadMembers(Callback<List<MessageReceiver>> callback);

    MessageContent messageContent();

    AudioStreamController getAudioStreamController();

    boolean isAt();

    Map<Long, String> atOpenIds();

    void updateLocalExtras(Map<String, String> extras);

    Map<String, String> localExtras();

    void messageReceivers(Callback<List<MessageReceiver>> callback);

    void compareOffset(Message message, CreatorType type, Callback<Integer> callback);

    void getOffsetMessage(int offset, CreatorType type, boolean isContinued, Callback<Message> callback);

    void recallMessage(Callback<Void> callback);

    void updateLocalRecallStatus(int recallStatus);

    boolean canRecall();
}
