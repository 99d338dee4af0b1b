/*
 * Three-field data holder whose status arrives from the decoder as an already decoded
 * ReceiverMessageStatusModel.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeliveryMessageReadStatusModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Long messageId;

  @FieldId(3)
  public ReceiverMessageStatusModel status;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Unknown ids are ignored; a value of the wrong type throws ClassCastException.
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.messageId = (Long) fieldObject;
        return;
      case 3:
        this.status = (ReceiverMessageStatusModel) fieldObject;
        return;
    }
  }
}
