/*
 * Supplies app identity for the standalone build: the channel from a string resource, the app
 * type, and the launcher icon and name resource ids.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.R;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.envconfig.EnvUtil;

public class AppInfoServiceImpl implements AppInfoService{

    @Override
    public String getChannel() {
        return IShoppingApplication.getApplication().getString(R.string.ttid);
    }

    @Override
    public String getTTID() {
        // Combines the channel, a fixed app tag and the configured version; for example, channel c
        // and version v give "c@ishopping_android_v".
        return String.format("%s@%s_android_%s", getChannel(), "ishopping", EnvUtil.ENV_PROPERTIES.getVersion());
    }

    @Override
    public int getAppType() {
        return AppInfoService.APP_TYPE_ISHOPPING;
    }

    @Override
    public int getResAppIconId() {
        return R.drawable.publish_launcher;
    }

    @Override
    public int getResAppNameId() {
        return R.string.ishopping_app_name;
    }
}
