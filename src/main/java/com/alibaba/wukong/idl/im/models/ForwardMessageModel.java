/*
 * Five-field data holder filled by decode; field 5 arrives from the decoder as an already decoded
 * XpnPushModel object.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ForwardMessageModel implements Marshal {
  @FieldId(1)
  public String uuid;

  @FieldId(2)
  public Long messageId;

  @FieldId(3)
  public String toConversationId;

  @FieldId(4)
  public String nickName;

  @FieldId(5)
  public XpnPushModel xpnModel;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 5 are ignored. A repeated id replaces the earlier value, and a wrong type
    // throws ClassCastException.
    switch (fieldId) {
      case 1:
        this.uuid = (String) fieldObject;
        return;
      case 2:
        this.messageId = (Long) fieldObject;
        return;
      case 3:
        this.toConversationId = (String) fieldObject;
        return;
      case 4:
        this.nickName = (String) fieldObject;
        return;
      case 5:
        this.xpnModel = (XpnPushModel) fieldObject;
        return;
    }
  }
}
