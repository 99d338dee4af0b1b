/*
 * Four-field data holder filled by decode, one call per field id; ids above 4 are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConversationPrivateModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Long sort;

  @FieldId(3)
  public Boolean hide;

  @FieldId(4)
  public Integer notificationOff;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.sort = (Long) fieldObject;
        return;
      case 3:
        // Boxed Boolean: stays null when the field is absent, so unboxing it directly can throw.
        this.hide = (Boolean) fieldObject;
        return;
      case 4:
        this.notificationOff = (Integer) fieldObject;
        return;
    }
  }
}
