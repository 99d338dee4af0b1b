/*
 * Data holder with three wire fields; field 1 arrives as an already decoded BaseConversationModel
 * rather than raw data.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConversationCardModel implements Marshal {
  @FieldId(1)
  public BaseConversationModel baseConversation;

  @FieldId(2)
  public Long openId;

  @FieldId(3)
  public Boolean isMember;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        // The decoder must supply the nested model object; anything else throws
        // ClassCastException.
        this.baseConversation = (BaseConversationModel) fieldObject;
        return;
      case 2:
        this.openId = (Long) fieldObject;
        return;
      case 3:
        this.isMember = (Boolean) fieldObject;
        return;
    }
  }
}
