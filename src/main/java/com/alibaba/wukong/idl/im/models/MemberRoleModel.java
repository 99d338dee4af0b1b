/*
 * Holds a member's identity model and an integer role, which decode fills one value at a time
 * using the ids given in the FieldId annotations.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MemberRoleModel implements Marshal {
  @FieldId(1)
  public OpenIdExModel openIdEx;
  @FieldId(2)
  public Integer role;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.openIdEx = (OpenIdExModel) object;
      break;
    case 2:
      this.role = (Integer) object;
      break;
    default:
      break;
    }
  }
}
