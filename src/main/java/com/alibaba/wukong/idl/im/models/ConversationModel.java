/*
 * Pairs a nested BaseConversationModel with a list of MessageModel values, both set by decode from
 * already decoded objects.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConversationModel implements Marshal {
  @FieldId(1)
  public BaseConversationModel baseConversation;

  @FieldId(2)
  public List<MessageModel> lastMessages;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.baseConversation = (BaseConversationModel) fieldObject;
        return;
      case 2:
        // Unchecked cast; list elements are checked only when read.
        this.lastMessages = (List<MessageModel>) fieldObject;
        return;
    }
  }
}
