/*
 * Holds one template key string and one template value string. decode sets them from field ids 1
 * and 2 and leaves both untouched for any other id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class XpnActionModel implements Marshal {
  @FieldId(1)
  public String templateKey;
  @FieldId(2)
  public String templateValue;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.templateKey = (String) object;
      break;
    case 2:
      this.templateValue = (String) object;
      break;
    default:
      break;
    }
  }
}
