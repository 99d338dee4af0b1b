package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum GroupUserUpdateType {
    /**
     * Same codes as GroupUpdateType plus leave; each code equals its constant name, which
     * toString() returns.
     */
    add("add"), delete("delete"), modify("modify"), leave("leave");

    private String code;

    GroupUserUpdateType(String code) {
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
