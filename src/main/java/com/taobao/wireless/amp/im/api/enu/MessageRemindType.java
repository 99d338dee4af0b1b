package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

/**
 * 提醒方式
 * auto："A"          自动
 * notRemind："U"     不提醒
 * silent："S"        静默
 */
public enum MessageRemindType {

    /**
     * notRemind uses "U", not its initial, so never derive a code from the constant name.
     */
    auto("A"), notRemind("U"), silent("S");

    private String code;

    MessageRemindType(String code) {
        this.code = code;
    }

    public String code() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


}
