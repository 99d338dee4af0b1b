package com.alibaba.wukong.idl.setting.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * One setting of a user on the server: module, key, value, where it takes effect, and the
 * settings version it was written in.
 */
public final class CloudSettingModel implements Marshal {
  @FieldId(1)
  public String domainId;
  @FieldId(2)
  public Long openId;
  @FieldId(3)
  public String moduleName;
  @FieldId(4)
  public String key;
  @FieldId(5)
  public String settingValue;
  @FieldId(6)
  public Integer effectScope;
  @FieldId(7)
  public Long version;

  @Override
  public void decode(int index, Object object) {
    switch (index) {
    case 1:
      this.domainId = (String) object;
      break;
    case 2:
      this.openId = (Long) object;
      break;
    case 3:
      this.moduleName = (String) object;
      break;
    case 4:
      this.key = (String) object;
      break;
    case 5:
      this.settingValue = (String) object;
      break;
    case 6:
      this.effectScope = (Integer) object;
      break;
    case 7:
      this.version = (Long) object;
      break;
    default:
      break;
    }
  }
}
