package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum GroupUserIdentity {
    /**
     * Codes are "0", "1", "2" for guest, admin, owner; toString() returns the code, not the name.
     */
    guest("0"), admin("1"), owner("2");

    private String code;

    GroupUserIdentity(String code) {
        this.code = code;
    }

    public String code() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return code.toString();
    }


}
