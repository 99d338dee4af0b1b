/*
 * Data holder for seventeen numbered wire fields, filled field by field through decode by the
 * Marshal decoder. ConversationModel and ConversationCardModel embed it as their first field, so
 * there it arrives as a nested, already decoded value. Fields are boxed, so any id never sent
 * leaves its field null rather than zero or false.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class BaseConversationModel implements Marshal {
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
  public Map<String, String> extension;

  @FieldId(7)
  public Long createAt;

  @FieldId(8)
  public Map<String, String> memberExtension;

  @FieldId(9)
  public Integer notificationOff;

  @FieldId(10)
  public Long tag;

  @FieldId(11)
  public Long sort;

  @FieldId(12)
  public Integer status;

  @FieldId(13)
  public String notificationSound;

  @FieldId(14)
  public Integer authority;

  @FieldId(15)
  public Long ownerId;

  @FieldId(16)
  public Integer memberLimit;

  @FieldId(17)
  public Integer superGroup;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Each case matches the @FieldId on one field. Ids below 1 or above 17 are skipped silently,
    // and a repeated id simply overwrites the earlier value.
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
        // Unchecked map cast; a wrong key or value type surfaces only when an entry is read.
        this.extension = (Map<String, String>) fieldObject;
        return;
      case 7:
        // Must be a Long object: an Integer would throw ClassCastException even though the number
        // would fit.
        this.createAt = (Long) fieldObject;
        return;
      case 8:
        this.memberExtension = (Map<String, String>) fieldObject;
        return;
      case 9:
        this.notificationOff = (Integer) fieldObject;
        return;
      case 10:
        this.tag = (Long) fieldObject;
        return;
      case 11:
        this.sort = (Long) fieldObject;
        return;
      case 12:
        this.status = (Integer) fieldObject;
        return;
      case 13:
        this.notificationSound = (String) fieldObject;
        return;
      case 14:
        this.authority = (Integer) fieldObject;
        return;
      case 15:
        this.ownerId = (Long) fieldObject;
        return;
      case 16:
        this.memberLimit = (Integer) fieldObject;
        return;
      case 17:
        this.superGroup = (Integer) fieldObject;
        return;
    }
  }
}
