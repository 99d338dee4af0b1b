/*
 * Data holder for nine numbered wire fields that the Marshal decoder fills through decode, one
 * call per field. It holds a subset of BaseConversationModel's fields under different ids, for
 * example tag is 6 here but 10 there.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CommonConversationModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Integer type;

  @FieldId(3)
  public Integer memberCount;

  @FieldId(4)
  public String title;

  @FieldId(5)
  public String icon;

  @FieldId(6)
  public Long tag;

  @FieldId(7)
  public Map<String, String> extension;

  @FieldId(8)
  public Integer authority;

  @FieldId(9)
  public Long ownerId;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 9 are ignored; a later call with the same id replaces the earlier value.
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.type = (Integer) fieldObject;
        return;
      case 3:
        this.memberCount = (Integer) fieldObject;
        return;
      case 4:
        this.title = (String) fieldObject;
        return;
      case 5:
        this.icon = (String) fieldObject;
        return;
      case 6:
        this.tag = (Long) fieldObject;
        return;
      case 7:
        this.extension = (Map<String, String>) fieldObject;
        return;
      case 8:
        this.authority = (Integer) fieldObject;
        return;
      case 9:
        this.ownerId = (Long) fieldObject;
        return;
    }
  }
}
