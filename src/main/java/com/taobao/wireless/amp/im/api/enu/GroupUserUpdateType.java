/*
 * Member change kinds, the same set as group updates plus leave; codes equal the constant names
 * and toString returns them.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum GroupUserUpdateType {
    add("add"), delete("delete"), modify("modify"), leave("leave");

    private String code;

    GroupUserUpdateType(String code) {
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
