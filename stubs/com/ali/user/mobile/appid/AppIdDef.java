// Stand-in for the account SDK: the id of the app that hosts it.
package com.ali.user.mobile.appid;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AppIdDef {
    public static String currentAppId() {
        return DataProviderFactory.getDataProvider() == null ? "TAOBAO" : DataProviderFactory.getDataProvider().getAppId();
    }
}
