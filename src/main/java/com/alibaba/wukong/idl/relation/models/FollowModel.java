/*
 * Holds one follow record decoded field by field: decode maps indexes 1 to 4 onto the public
 * fields carrying the same FieldId, so the numbers in the switch must stay in step with the
 * annotations.
 */
package com.alibaba.wukong.idl.relation.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * Follow
 * <p>
 */
public final class FollowModel implements Marshal {

    @FieldId(1)
    public Long openId;
    /**
     * 关注状态
     */
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long tag;
    @FieldId(4)
    public Long lastModify;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.openId = (Long) value;
                return;
            // Stored as Integer; the cast throws ClassCastException if the decoder supplies a Long
            // for this index.
            case 2:
                this.status = (Integer) value;
                return;
            case 3:
                this.tag = (Long) value;
                return;
            case 4:
                this.lastModify = (Long) value;
                return;
            default: {
                return;
            }
        }
    }
}
