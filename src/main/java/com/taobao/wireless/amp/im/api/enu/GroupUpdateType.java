/*
 * Group change kinds whose codes match the constant names, so toString and name() give the same
 * text.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum GroupUpdateType {
    add("add"), delete("delete"), modify("modify");

    private String code;

    GroupUpdateType(String code) {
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
