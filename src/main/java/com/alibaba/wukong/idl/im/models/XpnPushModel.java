package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * The offline push notice that goes with a sent message: its text, sound and extra params.
 */
public final class XpnPushModel implements Marshal {
  @FieldId(1)
  public String alertContent;
  @FieldId(2)
  public Map<String, String> params;
  @FieldId(3)
  public String sound;
  @FieldId(4)
  public Boolean disable;

  @Override
  public void decode(int index, Object object) {
    switch (index) {
    case 1:
      this.alertContent = (String) object;
      break;
    case 2:
      this.params = (Map<String, String>) object;
      break;
    case 3:
      this.sound = (String) object;
      break;
    case 4:
      this.disable = (Boolean) object;
      break;
    default:
      break;
    }
  }
}
