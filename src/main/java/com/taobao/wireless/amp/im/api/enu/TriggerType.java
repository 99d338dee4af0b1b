package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum TriggerType {
    /**
     * Long codes 1 and 2; toString() gives the number, not the constant name.
     */
    addFriend(1L), deleteFriend(2L);

    private Long code;

    TriggerType(Long code) {
        this.code = code;
    }

    public Long code() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return code.toString();
    }


}
