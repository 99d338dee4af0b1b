package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum CvsType {
    /**
     * none uses "0", while the others use their own name as code; toString() returns the code.
     */
    none("0"), friend("friend"), wdj("wdj"), group("group");

    private String code;

    CvsType(String code) {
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
