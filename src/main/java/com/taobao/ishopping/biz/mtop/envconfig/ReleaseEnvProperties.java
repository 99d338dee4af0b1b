/*
 * Base online settings, which the pre-release, daily and test-release variants extend by
 * overriding single getters. Besides fixed environment enums, it reads the app version from the
 * package manager and the channel from EnvConfig's key-value map. It takes the app key from the
 * security store at index 0.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.taobao.windvane.config.EnvEnum;
import android.text.TextUtils;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.android.agoo.client.Mode;

public class ReleaseEnvProperties implements EnvProperties {
    /**
     * Cached version, volatile so a value written by one thread is seen by others. Two threads may
     * both compute it at first, which only repeats the same lookup.
     */
    private volatile String versionName = null;

    public ConfigCenterEnv getConfigCenterEnv() {
        return ConfigCenterEnv.Release;
    }

    public int getAnyNetworkEnv() {
        return 4;
    }

    public EnvEnum getWindVaneEnv() {
        return EnvEnum.ONLINE;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.RELEASE;
    }

    public MtopEnv getMTopEnv() {
        return MtopEnv.Release;
    }

    public Mode getAgooEnv() {
        return Mode.TAOBAO;
    }

    public String getVersion() {
        if (this.versionName != null) {
            return this.versionName;
        }
        // Read once from the package info, falling back to "0.0.0"
        String version = "0.0.0";
        try {
            PackageManager packageManager = IShoppingApplication.getGlobalApplication().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(IShoppingApplication.getGlobalApplication().getPackageName(), 0);
            // Keeps "0.0.0" when the manifest version name is null or empty.
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and the fallback is then cached, so later calls do not
            // retry.
            LogTimber.e("FM", "getVersion failed!", e);
        }
        versionName = version;
        return versionName;
    }

    public String getChannal() {
        String channel = EnvConfig.getEnvKeyValue().get("channel");
        // A missing or empty "channel" entry falls back to the fixed default.
        return TextUtils.isEmpty(channel) ? "700000" : channel;
    }

    public String getAppKey() {
        return SecurityGuardManager.getInstance(IShoppingApplication.getGlobalContext()).getStaticDataStoreComp().getAppKeyByIndex(0);
    }

    public Boolean getDebug() {
        return false;
    }

    public String getQQAppKey() {
        // QQ and Selrovel return null but WeChat returns "", so callers must handle both.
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
