/*
 * Holds one typing event for a conversation, decoded field by field by index 1 to 3.
 */
package com.alibaba.wukong.idl.typing.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * Typing
 * <p>
 */
public final class TypingModel implements Marshal {

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public Integer command;

    @Override
    public void decode(int index, Object value) {
        // Unknown indexes are ignored, and a value of the wrong type throws ClassCastException
        // before any field changes.
        switch (index) {
            case 1:
                this.conversationId = (String) value;
                return;
            case 2:
                this.type = (Integer) value;
                return;
            case 3:
                this.command = (Integer) value;
                return;
            default: {
                return;
            }
        }
    }
}
