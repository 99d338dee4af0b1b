/*
 * Holds one push trace record decoded by index: 1 gives the day string, 2 and 3 the two Integer
 * fields.
 */
package com.alibaba.wukong.idl.trace.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * PushTraceModel
 * <p>
 */
public final class PushTraceModel implements Marshal {

    @FieldId(1)
    public String day;
    @FieldId(2)
    public Integer level;
    @FieldId(3)
    public Integer type;

    @Override
    public void decode(int index, Object value) {
        // Indexes other than 1 to 3 fall to the default and change nothing; a null value resets
        // the field.
        switch (index) {
            case 1:
                this.day = (String) value;
                return;
            case 2:
                this.level = (Integer) value;
                return;
            case 3:
                this.type = (Integer) value;
                return;
            default: {
                return;
            }
        }
    }
}
