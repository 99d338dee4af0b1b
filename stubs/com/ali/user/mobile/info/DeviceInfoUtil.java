// Stand-in for the account SDK: device ids (the platform gives apps no IMEI/IMSI any more).
package com.ali.user.mobile.info;

import android.taobao.windvane.util.PhoneInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class DeviceInfoUtil {
    public static String getImei() {
        return DataProviderFactory.getApplicationContext() == null ? "" : PhoneInfo.getImei(DataProviderFactory.getApplicationContext());
    }

    public static String getImsi() {
        return DataProviderFactory.getApplicationContext() == null ? "" : PhoneInfo.getImsi(DataProviderFactory.getApplicationContext());
    }
}
