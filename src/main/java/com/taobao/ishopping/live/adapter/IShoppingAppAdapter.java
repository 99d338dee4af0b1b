/*
 * Gives the detail library the application object, TTID, app key and version. Each is read on
 * every call from the global application, AppInfoService or environment properties, the same
 * sources AmpParamsImpl uses for TTID and app key.
 */
package com.taobao.ishopping.live.adapter;

import android.app.Application;

import com.taobao.android.detail.protocol.adapter.core.IAppAdapter;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

public class IShoppingAppAdapter implements IAppAdapter {

    @Override
    public Application getApplication() {
        return IShoppingApplication.getApplication();
    }

    @Override
    public String getTTID() {
        return ModuleService.getService(AppInfoService.class).getTTID();
    }

    @Override
    public String getAppKey() {
        return EnvUtil.ENV_PROPERTIES.getAppKey();
    }

    @Override
    public String getAppVersion() {
        return EnvUtil.ENV_PROPERTIES.getVersion();
    }
}
