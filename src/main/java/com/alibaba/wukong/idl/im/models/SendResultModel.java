/*
 * Holds a long message id, a long creation time and a sender status model of unread and total
 * counts. decode assigns each by field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SendResultModel implements Marshal {
    @FieldId(1)
    public Long messageId;
    @FieldId(2)
    public Long createdAt;
    @FieldId(3)
    public SenderMessageStatusModel model;

    @Override
    public void decode(int index, Object object) {
        // Ids outside 1 to 3 are skipped without error, and the fields keep their current values.
        switch (index) {
            case 1:
                this.messageId = (Long) object;
                return;
            case 2:
                this.createdAt = (Long) object;
                return;
            case 3:
                this.model = (SenderMessageStatusModel) object;
                return;
            default:
                return;
        }
    }
}
