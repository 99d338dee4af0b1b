/*
 * Ways of joining a group, coded "0" to "3"; toString yields the code, so valueOf still needs the
 * constant name.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum CheckInGroupType {
    inviteFriend("0"), inviteFriendByQrcode("1"), bySelf("2"), recommend("3");

    private String code;

    CheckInGroupType(String code) {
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
