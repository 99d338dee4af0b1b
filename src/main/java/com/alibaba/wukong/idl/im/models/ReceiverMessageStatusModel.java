/*
 * Holds a message's receiver-side read status as one integer, which decode sets for field id 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ReceiverMessageStatusModel implements Marshal {
  @FieldId(1)
  public Integer readStatus;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.readStatus = (Integer) object;
      break;
    default:
      break;
    }
  }
}
