/*
 * Pairs a member's identity model with an integer status. decode assigns each by field id, and a
 * null value clears the field.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UnReadMemberModel implements Marshal {
  @FieldId(1)
  public OpenIdExModel openIdEx;
  @FieldId(2)
  public Integer status;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.openIdEx = (OpenIdExModel) object;
      break;
    case 2:
      this.status = (Integer) object;
      break;
    default:
      break;
    }
  }
}
