// Stand-in for the WindVane web container: its start-up entry.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {
    public static void init(Context context, String cacheDir, int cacheSize, WVAppParams params) {
        GlobalConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GlobalConfig.getInstance().initParams(params);
    }

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            GlobalConfig.env = env;
        }
    }
}
