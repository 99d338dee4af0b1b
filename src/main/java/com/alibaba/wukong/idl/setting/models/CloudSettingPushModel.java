package com.alibaba.wukong.idl.setting.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * The settings that changed on the server, and the settings version they bring the user to.
 */
public final class CloudSettingPushModel implements Marshal {
  @FieldId(1)
  public List<CloudSettingModel> cloudSettings;
  @FieldId(2)
  public Long latestVersion;

  @Override
  public void decode(int index, Object object) {
    switch (index) {
    case 1:
      this.cloudSettings = (List<CloudSettingModel>) object;
      break;
    case 2:
      this.latestVersion = (Long) object;
      break;
    default:
      break;
    }
  }
}
