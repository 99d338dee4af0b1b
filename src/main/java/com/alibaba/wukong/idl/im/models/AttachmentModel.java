/*
 * Plain data holder for six numbered wire fields. The Marshal decoder fills it by calling decode
 * once per field it reads, and each boxed field stays null until its id arrives.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AttachmentModel implements Marshal {
  @FieldId(1)
  public Integer type;

  @FieldId(2)
  public String url;

  @FieldId(3)
  public Long size;

  @FieldId(4)
  public byte[] data;

  @FieldId(5)
  public Boolean isPreload;

  @FieldId(6)
  public Map<String, String> extension;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Ids outside 1 to 6 fall through and are ignored; a value of the wrong type throws
    // ClassCastException.
    switch (fieldId) {
      case 1:
        this.type = (Integer) fieldObject;
        return;
      case 2:
        this.url = (String) fieldObject;
        return;
      case 3:
        this.size = (Long) fieldObject;
        return;
      case 4:
        this.data = (byte[]) fieldObject;
        return;
      case 5:
        this.isPreload = (Boolean) fieldObject;
        return;
      case 6:
        this.extension = (Map<String, String>) fieldObject;
        return;
    }
  }
}
