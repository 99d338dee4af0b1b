/*
 * Data holder for eight numbered wire fields that the Marshal decoder fills through decode. The id
 * list, the extension map and every number stay null until their id arrives.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CreateConversationModel implements Marshal {
  @FieldId(1)
  public List<Long> openIds;

  @FieldId(2)
  public String title;

  @FieldId(3)
  public String icon;

  @FieldId(4)
  public Map<String, String> extension;

  @FieldId(5)
  public Long tag;

  @FieldId(6)
  public Integer type;

  @FieldId(7)
  public Integer memberLimit;

  @FieldId(8)
  public Integer superGroup;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 8 are ignored.
    switch (fieldId) {
      case 1:
        // Unchecked cast: elements that are not Long objects fail only when read.
        this.openIds = (List<Long>) fieldObject;
        return;
      case 2:
        this.title = (String) fieldObject;
        return;
      case 3:
        this.icon = (String) fieldObject;
        return;
      case 4:
        this.extension = (Map<String, String>) fieldObject;
        return;
      case 5:
        this.tag = (Long) fieldObject;
        return;
      case 6:
        this.type = (Integer) fieldObject;
        return;
      case 7:
        this.memberLimit = (Integer) fieldObject;
        return;
      case 8:
        this.superGroup = (Integer) fieldObject;
        return;
    }
  }
}
