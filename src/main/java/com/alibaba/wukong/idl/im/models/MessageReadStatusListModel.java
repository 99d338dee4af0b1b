package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

import pnf.this_.object.does.not.Exist;

public final class MessageReadStatusListModel implements Marshal {
    @FieldId(1)
    public List<DeliveryMessageReadStatusModel> readStatusList;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                // Raw cast with no element check, so a wrong element fails only when read as
                // DeliveryMessageReadStatusModel.
                this.readStatusList = (List) object;
                return;
            default:
                Exist.b(Exist.a() ? 1 : 0);
                return;
        }
    }
}
