/*
 * Member roles coded "0" for guest, "1" for admin and "2" for owner; toString prints the code
 * rather than the name.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum GroupUserIdentity {
    guest("0"), admin("1"), owner("2");

    private String code;

    GroupUserIdentity(String code) {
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
