// Stand-in for the WindVane web container: the container's global settings.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
    public static EnvEnum env = EnvEnum.ONLINE;
    private static final GlobalConfig sInstance = new GlobalConfig();

    private WVAppParams mAppParams = new WVAppParams();

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public void initParams(WVAppParams params) {
        if (params != null) {
            mAppParams = params;
        }
    }

    public String getTtid() {
        return mAppParams.ttid;
    }

    /** The H5 host of the current environment. */
    public static String getH5Host() {
        return "h5." + env.getValue() + ".taobao.com";
    }
}
