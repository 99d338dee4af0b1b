/*
 * Wraps a list of typing records so several arrive as one value under index 1.
 */
package com.alibaba.wukong.idl.typing.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * <p>
 * Typings
 * <p>
 */
public final class DeliveryTypingModel implements Marshal {

    @FieldId(1)
    public List<TypingModel> typingModels;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // Unchecked cast: elements are only checked when read as TypingModel.
                this.typingModels = (List<TypingModel>) value;
                return;
            default: {
                return;
            }
        }
    }
}
