// Stand-in for the account SDK: the data provider of a Taobao-family app.
package com.ali.user.mobile.app.login.dataprovider;

import com.ali.user.mobile.app.dataprovider.IDataProvider;

public class TaobaoAppProvider implements IDataProvider {
    private final String mAppkey;
    private final String mTtid;
    private final String mDeviceId;

    public TaobaoAppProvider(String appkey, String ttid, String deviceId) {
        mAppkey = appkey;
        mTtid = ttid;
        mDeviceId = deviceId;
    }

    @Override
    public String getAppId() {
        return "TAOBAO";
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }

    @Override
    public String getTTID() {
        return mTtid;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    /** Finding a password works through the web page, so it is never switched off. */
    public boolean isFindPWDDegrade() {
        return false;
    }
}
