/*
 * Two-field data holder filled by decode, one call per field id; unknown ids are ignored and a
 * field never sent stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CodeModel implements Marshal {
  @FieldId(1)
  public String code;

  @FieldId(2)
  public Long expires;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.code = (String) fieldObject;
        return;
      case 2:
        this.expires = (Long) fieldObject;
        return;
    }
  }
}
