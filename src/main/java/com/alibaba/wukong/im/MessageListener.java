package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when messages are added (received, sent, or loaded on reconnect), changed or removed.
 */
public interface MessageListener {
    /**
     * Where added messages come from: the normal flow, or the catch-up after a reconnect.
     */
    enum DataType {
        NORMAL, RECONNECT
    }

    void onAdded(List<Message> messages, DataType dataType);

    void onChanged(List<Message> messages);

    void onRemoved(List<Message> messages);
}
