/*
 * Data holder for twelve numbered wire fields that the Marshal decoder fills through decode. The
 * three flags and every number are boxed, so a flag that was never sent reads as null, not false.
 * Unboxing one directly can therefore throw NullPointerException.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationNotificationModel implements Marshal {
  @FieldId(1)
  public String conversationId;

  @FieldId(2)
  public Integer memberCount;

  @FieldId(3)
  public String title;

  @FieldId(4)
  public String icon;

  @FieldId(5)
  public Boolean isKicked;

  @FieldId(6)
  public Long tag;

  @FieldId(7)
  public Map<String, String> extension;

  @FieldId(8)
  public Boolean isQuit;

  @FieldId(9)
  public Boolean isDisband;

  @FieldId(10)
  public Integer authority;

  @FieldId(11)
  public Integer memberLimit;

  @FieldId(12)
  public Integer superGroup;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 12 fall through and are ignored; a repeated id overwrites the prior value.
    switch (fieldId) {
      case 1:
        this.conversationId = (String) fieldObject;
        return;
      case 2:
        this.memberCount = (Integer) fieldObject;
        return;
      case 3:
        this.title = (String) fieldObject;
        return;
      case 4:
        this.icon = (String) fieldObject;
        return;
      case 5:
        this.isKicked = (Boolean) fieldObject;
        return;
      case 6:
        this.tag = (Long) fieldObject;
        return;
      case 7:
        // Unchecked cast; wrong map entry types appear only when entries are read.
        this.extension = (Map<String, String>) fieldObject;
        return;
      case 8:
        this.isQuit = (Boolean) fieldObject;
        return;
      case 9:
        this.isDisband = (Boolean) fieldObject;
        return;
      case 10:
        this.authority = (Integer) fieldObject;
        return;
      case 11:
        this.memberLimit = (Integer) fieldObject;
        return;
      case 12:
        this.superGroup = (Integer) fieldObject;
        return;
    }
  }
}
