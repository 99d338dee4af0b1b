/*
 * Wraps a list of delivery read-status records. decode accepts only field id 1 and stores the list
 * through a raw cast, so element types are not checked until elements are read.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MessageReadStatusListModel implements Marshal {
    @FieldId(1)
    public List<DeliveryMessageReadStatusModel> readStatusList;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                this.readStatusList = (List) object;
                return;
            default:
                return;
        }
    }
}
