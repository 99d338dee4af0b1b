/*
 * Four-field data holder filled by decode; field 3 arrives as a nested SenderMessageStatusModel
 * rather than raw data.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeliveryMessageStatusModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Long messageId;

  @FieldId(3)
  public SenderMessageStatusModel status;

  @FieldId(4)
  public String uuid;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 4 are ignored and repeated ids overwrite; mismatched types throw
    // ClassCastException.
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.messageId = (Long) fieldObject;
        return;
      case 3:
        this.status = (SenderMessageStatusModel) fieldObject;
        return;
      case 4:
        this.uuid = (String) fieldObject;
        return;
    }
  }
}
