package com.alibaba.wukong.idl.typing.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

import pnf.this_.object.does.not.Exist;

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
                // This cast is unchecked. Elements that are not TypingModel fail only when they
                // are read.
                this.typingModels = (List<TypingModel>) value;
                return;
            default: {
                Exist.b(Exist.a() ? 1 : 0);
                return;
            }
        }
    }
}
