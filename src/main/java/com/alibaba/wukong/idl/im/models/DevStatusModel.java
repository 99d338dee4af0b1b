/*
 * Four-field data holder of boxed numbers filled by decode; each stays null until its id is
 * decoded.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DevStatusModel implements Marshal {
  @FieldId(1)
  public Integer type;

  @FieldId(2)
  public Integer status;

  @FieldId(3)
  public Long time;

  @FieldId(4)
  public Integer deviceType;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.type = (Integer) fieldObject;
        return;
      case 2:
        this.status = (Integer) fieldObject;
        return;
      case 3:
        // Requires a Long object; an Integer value, even a small one, would throw
        // ClassCastException.
        this.time = (Long) fieldObject;
        return;
      case 4:
        this.deviceType = (Integer) fieldObject;
        return;
    }
  }
}
