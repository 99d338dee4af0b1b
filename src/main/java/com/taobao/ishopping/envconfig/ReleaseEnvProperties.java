/*
 * Production environment settings, also the base class of the daily, pre-release and test-release
 * classes. Each getter returns a constant, except three: getVersion reads and caches the installed
 * package's version name, getChannal reads the channel from EnvConfig, and getAppKey reads the key
 * from the security guard store.
 */
package com.taobao.ishopping.envconfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.taobao.windvane.config.EnvEnum;
import android.text.TextUtils;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.user.login.LoginConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class ReleaseEnvProperties implements EnvProperties {

    /**
     * Cached version name: null means it has not been read yet, and volatile makes a value written
     * by one thread visible to the others.
     */
    private volatile String versionName = null;

    public EnvEnum getWindVaneEnv() {
        return EnvEnum.ONLINE;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.RELEASE;
    }

    public int getAccsMode() {
        return 3;
    }

    public int getAnyNetworkEnv() {
        return 4;
    }

    public String getAgooEnv() {
        return "TAOBAO";
    }

    public String getVersion(){
        if (null != versionName) {
            return versionName;
        }
        // Falls back to 0.0.0 when the package lookup fails or versionName is empty. The fallback
        // is cached as well, so later calls return it without retrying.
        String name = "0.0.0";
        try {
            PackageManager pm = IShoppingApplication.getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(
                    IShoppingApplication.getApplication().getPackageName(), 0);
            if (!TextUtils.isEmpty(pi.versionName)) {
                name = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogTimber.e("FM", "getVersion failed!", e);
        }

        versionName = name;
        return versionName;
    }

    public String getChannal(){
        String channal = EnvConfig.getEnvKeyValue().get("channel");
        // A missing or empty channel entry becomes the default 700000; unlike the version, this
        // value is looked up again on every call.
        if(TextUtils.isEmpty(channal)){
            channal = "700000";
        }
        return channal;
    }

    public String getAppKey() {
        SecurityGuardManager mgr  = SecurityGuardManager.getInstance(IShoppingApplication.getApplication());
        return mgr.getStaticDataStoreComp().getAppKeyByIndex(0);
    }

    public Boolean getDebug() {
        return false;
    }

    public String getQQAppKey() {
        return null;
    }

    public String getSelrovelAppID() {
        return null;
    }

    public String getSelrovelSecretID() {
        return null;
    }

    public String getWeixinAppKey() {
        return "";
    }


    public Boolean needSPDY() {
        return true;
    }
}
