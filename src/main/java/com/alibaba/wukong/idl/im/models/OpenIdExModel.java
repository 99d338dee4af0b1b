/*
 * Identifies a user by a long openId plus a long tag, each set by decode from its field id. A
 * value of the wrong class for an id throws ClassCastException.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OpenIdExModel implements Marshal {
    @FieldId(1)
    public Long openId;
    @FieldId(2)
    public Long tag;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                this.openId = (Long) object;
                return;
            case 2:
                this.tag = (Long) object;
                return;
            default:
                return;
        }
    }
}
