/*
 * Holds one push payload filled field by field: each decode call stores the value in the public
 * field whose FieldId equals the index.
 */
package com.alibaba.wukong.idl.push.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * Payload
 * <p>
 */
public final class PayloadModel implements Marshal {

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public byte[] content;
    @FieldId(3)
    public String pushMessageId;

    @Override
    public void decode(int index, Object value) {
        // Unknown indexes are dropped silently; a value of the wrong type throws
        // ClassCastException.
        switch (index) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                this.content = (byte[]) value;
                return;
            case 3:
                this.pushMessageId = (String) value;
                return;
            default: {
                return;
            }
        }
    }
}
