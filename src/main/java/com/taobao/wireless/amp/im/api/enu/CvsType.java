/*
 * Conversation kinds whose codes equal their names except none, which is coded "0"; toString
 * prints the code.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum CvsType {
    none("0"), friend("friend"), wdj("wdj"), group("group");

    private String code;

    CvsType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
