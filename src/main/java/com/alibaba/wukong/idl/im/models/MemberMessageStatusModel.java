/*
 * Three-field data holder whose first field is a nested OpenIdExModel decoded elsewhere and passed
 * in whole.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MemberMessageStatusModel implements Marshal {
  @FieldId(1)
  public OpenIdExModel openIdEx;

  @FieldId(2)
  public Integer status;

  @FieldId(3)
  public Integer reachStatus;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    // Unknown ids are ignored; the two status numbers stay null until decoded.
    switch (fieldId) {
      case 1:
        this.openIdEx = (OpenIdExModel) fieldObject;
        return;
      case 2:
        this.status = (Integer) fieldObject;
        return;
      case 3:
        this.reachStatus = (Integer) fieldObject;
        return;
    }
  }
}
