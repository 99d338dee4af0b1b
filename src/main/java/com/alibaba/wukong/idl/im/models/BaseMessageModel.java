/*
 * Holds one decoded message. The IDL decoder calls decode once per field it reads, passing the
 * index that matches that field's FieldId and the decoded value, which the switch casts to the
 * field's type.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * A message as the server keeps it: ids, sender, time, type and content.
 */
public final class BaseMessageModel implements Marshal {
  @FieldId(1)
  public Long messageId;
  @FieldId(2)
  public String conversationId;
  @FieldId(3)
  public OpenIdExModel openIdEx;
  @FieldId(4)
  public Long createdAt;
  @FieldId(5)
  public Integer type;
  @FieldId(6)
  public Integer creatorType;
  @FieldId(7)
  public ContentModel content;
  @FieldId(8)
  public Long tag;
  @FieldId(9)
  public Map<String, String> extension;
  @FieldId(10)
  public String nickName;
  @FieldId(11)
  public String uuid;
  @FieldId(12)
  public Long memberTag;

  @Override
  public void decode(int index, Object object) {
    // Indexes with no matching field reach default and are skipped.
    switch (index) {
    case 1:
      // A value of another type throws ClassCastException; a null value just leaves the field
      // null.
      this.messageId = (Long) object;
      break;
    case 2:
      this.conversationId = (String) object;
      break;
    case 3:
      this.openIdEx = (OpenIdExModel) object;
      break;
    case 4:
      this.createdAt = (Long) object;
      break;
    case 5:
      this.type = (Integer) object;
      break;
    case 6:
      this.creatorType = (Integer) object;
      break;
    case 7:
      this.content = (ContentModel) object;
      break;
    case 8:
      this.tag = (Long) object;
      break;
    case 9:
      // Unchecked cast: the map's key and value types are not checked here, so a wrong entry type
      // fails only when it is read.
      this.extension = (Map<String, String>) object;
      break;
    case 10:
      this.nickName = (String) object;
      break;
    case 11:
      this.uuid = (String) object;
      break;
    case 12:
      this.memberTag = (Long) object;
      break;
    default:
      break;
    }
  }
}
