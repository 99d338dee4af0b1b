/*
 * Mutable holder for one cloud setting, filled from the wire model by fromModel. The CloudSetting
 * getters just return its public fields. mVersion is stored but not exposed through the interface.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.utils.Utils;

public class CloudSettingImpl implements CloudSetting {
    public String mModuleName;
    public String mKey;
    public String mValue;
    public EffectScopeType mEffectScope = EffectScopeType.UNKNOWN;
    public long mVersion;

    public static CloudSettingImpl fromModel(CloudSettingModel model) {
        // A null model yields null rather than an empty setting.
        if (model == null) {
            return null;
        }
        CloudSettingImpl setting = new CloudSettingImpl();
        setting.mModuleName = model.moduleName;
        setting.mKey = model.key;
        setting.mValue = model.settingValue;
        // Any scope code outside 0 to 3 maps to UNKNOWN; for example 7 becomes UNKNOWN.
        setting.mEffectScope = EffectScopeType.fromValue(Utils.intValue(model.effectScope));
        setting.mVersion = Utils.longValue(model.version);
        return setting;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public EffectScopeType getEffectScope() {
        return mEffectScope;
    }
}
