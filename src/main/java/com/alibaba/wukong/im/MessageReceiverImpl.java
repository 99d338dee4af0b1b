/*
 * Plain holder whose public fields are returned as is by the two MessageReceiver accessors.
 */
package com.alibaba.wukong.im;

public class MessageReceiverImpl implements MessageReceiver {
    public User currentUser;
    public Message.ReadStatus currentReadStatus;

    @Override
    public User user() {
        return currentUser;
    }

    @Override
    public Message.ReadStatus readStatus() {
        return currentReadStatus;
    }
}
