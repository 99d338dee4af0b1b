/*
 * Carries a conversation id, a message id, a string extension map and a recall status. decode
 * routes each value to the matching member by field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MessageNoticeModel implements Marshal {
  @FieldId(1)
  public String conversationId;
  @FieldId(2)
  public Long messageId;
  @FieldId(3)
  public Map<String, String> extension;
  @FieldId(4)
  public Integer recallStatus;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.conversationId = (String) object;
      break;
    case 2:
      this.messageId = (Long) object;
      break;
    case 3:
      // This cast is unchecked, so entry types are not verified here. A key or value of the wrong
      // type fails only when the entry is read.
      this.extension = (Map< java.lang.String, java.lang.String >) object;
      break;
    case 4:
      this.recallStatus = (Integer) object;
      break;
    default:
      break;
    }
  }
}
