// Stand-in for the account SDK: holds the app context and the app's data provider (set by the
// sign-in library's init).
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static Context sContext;
    private static IDataProvider sDataProvider;

    public static void setApplicationContext(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setDataProvider(IDataProvider dataProvider) {
        sDataProvider = dataProvider;
    }

    public static IDataProvider getDataProvider() {
        return sDataProvider;
    }
}
