/*
 * Supplies device and app identifiers to the SSO wrapper. Each getter reads its value fresh on
 * every call from the shared data provider, DeviceInfoUtil or the AppInfo singleton, and nothing
 * is cached here.
 */
package com.ali.user.mobile.login.sso;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class DefaultSsoRemoteRequestParam implements ISsoRemoteRequestParam {

    @Override
    public String getTtid() {
        return DataProviderFactory.getDataProvider().getTTID();
    }

    @Override
    public String getImsi() {
        return DeviceInfoUtil.getImsi();
    }

    @Override
    public String getImei() {
        return DeviceInfoUtil.getImei();
    }

    @Override
    public String getDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    @Override
    public String getAppKey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    @Override
    public String getApdid() {
        return AppInfo.getInstance().getApdid();
    }

    /**
     * Uses the local clock in whole seconds as a decimal string and drops the milliseconds, so
     * 5999 ms becomes "5".
     */
    @Override
    public String getServerTime() {
        return (System.currentTimeMillis() / 1000) + "";
    }

    @Override
    public String getUmidToken() {
        return AppInfo.getInstance().getUmid();
    }

}
