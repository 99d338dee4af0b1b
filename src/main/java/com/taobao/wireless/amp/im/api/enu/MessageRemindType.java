/*
 * Reminder modes with one-letter codes; toString returns the code, so notRemind prints "U", while
 * valueOf still expects the constant name.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 提醒方式
 * auto："A"          自动
 * notRemind："U"     不提醒
 * silent："S"        静默
 */
public enum MessageRemindType {

    auto("A"), notRemind("U"), silent("S");

    private String code;

    MessageRemindType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }


    @Override
    public String toString() {
        return code;
    }


}
