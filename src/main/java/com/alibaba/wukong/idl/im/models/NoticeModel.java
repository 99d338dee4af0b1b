/*
 * Pairs an integer type with content kept as an undecoded byte array. decode stores each by field
 * id and ignores other ids.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class NoticeModel implements Marshal {
  @FieldId(1)
  public Integer type;
  @FieldId(2)
  public byte[] content;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.type = (Integer) object;
      break;
    case 2:
      this.content = (byte[]) object;
      break;
    default:
      break;
    }
  }
}
