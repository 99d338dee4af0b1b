package com.alibaba.wukong.settings;

import java.util.List;

/**
 * Told when cached settings change (written here or pushed by the server).
 */
public interface CloudSettingListener {
    void onChanged(List<CloudSetting> settings);
}
