/*
 * Friend change triggers with Long codes 1 and 2; toString prints the number, e.g. "2" for
 * deleteFriend.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum TriggerType {
    addFriend(1L), deleteFriend(2L);

    private Long code;

    TriggerType(Long code) {
        this.code = code;
    }

    public Long code() {
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
