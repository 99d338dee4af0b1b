// Stand-in for the account SDK: what the SDK reads about the app.
package com.ali.user.mobile.app.dataprovider;

public interface IDataProvider {
    String getAppId();

    String getAppkey();

    String getTTID();

    String getDeviceId();
}
