/*
 * Three-field data holder filled by decode; unknown ids are ignored and unsent fields stay null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationInfoModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Long tag;

  @FieldId(3)
  public Map<String, String> extension;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.tag = (Long) fieldObject;
        return;
      case 3:
        // Unchecked cast: map entry types are not verified until a key or value is read.
        this.extension = (Map<String, String>) fieldObject;
        return;
    }
  }
}
