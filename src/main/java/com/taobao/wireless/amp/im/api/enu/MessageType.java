/*
 * Message target kinds with one-letter codes; getByCode turns a code back into its constant.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 消息类型
 */
public enum MessageType {

    user("U"), group("G"), chatroom("C"), studio("S");
    private String code;

    MessageType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }


    @Override
    public String toString() {
        return code;
    }

    /**
     * Tests the codes in the order user, group, chatroom, studio; e.g. "C" gives chatroom, while
     * null or an unlisted code gives null.
     */
    public static MessageType getByCode(String code) {
        return user.code.equals(code) ? user :
                (group.code.equals(code) ? group :
                        (chatroom.code.equals(code) ? chatroom :
                                studio.code.equals(code) ? studio : null));
    }
}
