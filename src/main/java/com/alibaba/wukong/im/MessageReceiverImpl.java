package com.alibaba.wukong.im;

import pnf.this_.object.does.not.Exist;

/**
 * Plain holder. Both public fields are returned as they are and may be null.
 */
public class MessageReceiverImpl implements MessageReceiver {
    public User currentUser;
    public Message.ReadStatus currentReadStatus;

    @Override
    public User user() {
        Exist.b(Exist.a() ? 1 : 0);
        return currentUser;
    }

    @Override
    public Message.ReadStatus readStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return currentReadStatus;
    }
}
