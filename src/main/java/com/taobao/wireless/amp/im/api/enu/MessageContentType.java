/*
 * Links each message content code to the AMPMessage subclass for that content, so a code can
 * select a class. A static block copies every constant's code and class into a map once, after all
 * constants exist; getMsgTypeByCode then looks codes up there.
 */
package com.taobao.wireless.amp.im.api.enu;

import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVBMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息内容类型
 */
public enum MessageContentType {

    text("T", AMPStringMessage.class), picture("P", AMPPictureMessage.class), voice("V", AMPVoiceMessage.class),
    share("1", AMPShareMessage.class), system("S", AMPSystemMessage.class), card("2", AMPCardMessage.class),
    BusinessCard("3", AMPBusinessCardMessage.class), VideoBoardcast("4", AMPVBMessage.class);
    /**
     * Each code must stay unique, because a repeated code would overwrite the earlier class in the
     * map.
     */
    private String code;
    private Class<? extends AMPMessage> type;

    /**
     * Filled in the static block below; it is declared before that block so it already exists when
     * the loop runs.
     */
    private static final Map<String, Class<? extends AMPMessage>> msgTypeMap = new HashMap<String, Class<? extends AMPMessage>>();

    static {
        for (MessageContentType msgType : MessageContentType.values()) {
            msgTypeMap.put(msgType.code, msgType.type);
        }
    }

    MessageContentType(String code, Class<? extends AMPMessage> type) {
        this.code = code;
        this.type = type;
    }

    public String code() {
        return code;
    }

    public Class<? extends AMPMessage> getType() {
        return type;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Returns null for an unknown or null code; e.g. "P" gives AMPPictureMessage.class.
     */
    public static Class<? extends AMPMessage> getMsgTypeByCode(String code) {
        return msgTypeMap.get(code);
    }
}
