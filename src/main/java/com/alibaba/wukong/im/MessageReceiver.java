/*
 * Exposes one recipient: its user and its Message.ReadStatus.
 */
package com.alibaba.wukong.im;

public interface MessageReceiver {
    User user();

    Message.ReadStatus readStatus();
}
