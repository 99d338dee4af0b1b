/*
 * Public API for cached cloud settings. It reads and writes free-form module/key string settings
 * and the SDK's own WKSettingType settings, and it registers listeners told when settings change.
 * Results arrive through Callback.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;
import java.util.List;

public interface CloudSettingService {
    void updateString(String moduleName, String key, String value, CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback);

    void getString(String moduleName, String key, Callback<String> callback);

    void getSettings(String[] moduleNames, String[] keys, Callback<List<CloudSetting>> callback);

    void updateWKSetting(WKSettingType settingType, String value, Callback<Void> callback);

    void getWKSetting(WKSettingType settingType, Callback<String> callback);

    void addCloudSettingListener(CloudSettingListener listener);

    void removeCloudSettingListener(CloudSettingListener listener);
}
