/*
 * Groups one message's base data with a receiver-side status record and a sender-side status
 * record. decode stores each value in the field whose FieldId matches the index.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MessageModel implements Marshal {
    @FieldId(1)
    public BaseMessageModel baseMessage;
    @FieldId(2)
    public ReceiverMessageStatusModel receiverMessageStatus;
    @FieldId(3)
    public SenderMessageStatusModel senderMessageStatus;

    @Override
    public void decode(int index, Object object) {
        // Ids other than 1 to 3 go to default and leave every field unchanged, so unknown fields
        // are skipped, not rejected.
        switch (index) {
            case 1:
                this.baseMessage = (BaseMessageModel) object;
                return;
            case 2:
                this.receiverMessageStatus = (ReceiverMessageStatusModel) object;
                return;
            case 3:
                this.senderMessageStatus = (SenderMessageStatusModel) object;
                return;
            default:
                return;
        }
    }
}
