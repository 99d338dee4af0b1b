/*
 * Describes a picture by media id, size, type, inline bytes, file type and orientation. decode
 * fills these by field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PhotoContentModel implements Marshal {
  @FieldId(1)
  public String mediaId;
  @FieldId(2)
  public Long picSize;
  @FieldId(3)
  public Integer type;
  @FieldId(4)
  public byte[] picBytes;
  @FieldId(5)
  public Integer fileType;
  @FieldId(6)
  public Integer orientation;

  @Override
  public void decode(int index, Object object) {
    // Ids 1 to 6 map one-to-one onto the annotated fields. A repeated id overwrites the earlier
    // value, and a null value clears the field.
    switch (index){
    case 1:
      this.mediaId = (String) object;
      break;
    case 2:
      this.picSize = (Long) object;
      break;
    case 3:
      this.type = (Integer) object;
      break;
    case 4:
      this.picBytes = (byte[]) object;
      break;
    case 5:
      this.fileType = (Integer) object;
      break;
    case 6:
      this.orientation = (Integer) object;
      break;
    default:
      break;
    }
  }
}
