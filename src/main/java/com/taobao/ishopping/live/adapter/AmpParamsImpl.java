/*
 * Supplies the AMP library with session and app data on demand. User nick, id and session validity
 * come from Login, TTID from AppInfoService via ModuleService, the app key from the environment
 * properties, and the application serves as Context. Each getter reads its source at call time, so
 * the values track the current login.
 */
package com.taobao.ishopping.live.adapter;

import android.content.Context;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.login4android.Login;
import com.taobao.tao.amp.AmpParamsProvider;
import com.taobao.tao.amp.db.DatabaseChangeListener;

public class AmpParamsImpl implements AmpParamsProvider {

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public long getBizCode() {
        // Fixed values: biz code 0, contact code "1", and a null database change listener.
        return 0;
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
    public Context getContext() {
        return IShoppingApplication.getApplication();
    }

    @Override
    public String getCurrentContactCCode() {
        return "1";
    }

    @Override
    public DatabaseChangeListener getDatabaseChangeListener() {
        return null;
    }
}
