/*
 * Keeps two integer counts, unread and total. decode sets them from field ids 1 and 2 and ignores
 * other ids.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SenderMessageStatusModel implements Marshal {
  @FieldId(1)
  public Integer unReadCount;
  @FieldId(2)
  public Integer totalCount;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.unReadCount = (Integer) object;
      break;
    case 2:
      this.totalCount = (Integer) object;
      break;
    default:
      break;
    }
  }
}
