/*
 * Acknowledgement stages with Long codes 1 to 3; toString prints the code, e.g. bizFinished gives
 * "3".
 */
package com.taobao.wireless.amp.im.api.enu;

public enum BizAckType {
    reviceNotify(1L), parseFinished(2L), bizFinished(3L);

    private Long code;

    BizAckType(Long code) {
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
