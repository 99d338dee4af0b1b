package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum GroupUpdateType {
    /**
     * Codes equal the constant names, so toString() and name() agree; keep them in step.
     */
    add("add"), delete("delete"), modify("modify");

    private String code;

    GroupUpdateType(String code) {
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
