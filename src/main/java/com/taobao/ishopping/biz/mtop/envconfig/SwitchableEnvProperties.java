/*
 * Delegates every EnvProperties call to one concrete settings object. That object is chosen from
 * the "Env" value that EnvChanged stores in the "EnvConfig" preferences. The choice is made on
 * first use and kept for the life of the instance. A new stored value therefore takes effect only
 * in a new instance, which in practice means after the process restarts.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.util.TaoLog;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;
import com.taobao.ishopping.util.SPHelper;

import org.android.agoo.client.Mode;

public class SwitchableEnvProperties implements EnvProperties {
    /**
     * Null until the first getter runs, and never reset afterwards.
     */
    private EnvProperties mEnvProperties;

    private EnvProperties getEnvProperties() {
        // Lazy init without locking. Two threads calling at once may each build an object and one
        // assignment wins, but both read the same stored value and so normally pick the same
        // class.
        if (this.mEnvProperties == null) {
            int env = SPHelper.getInt("EnvConfig", "Env");
            TaoLog.d("SwitchableEnvProperties", "env=" + env);
            switch (env) {
                case 0:
                    this.mEnvProperties = new TestReleaseEnvProperties();
                    break;
                case 1:
                    this.mEnvProperties = new PreReleaseEnvProperties();
                    break;
                case 2:
                    this.mEnvProperties = new DailyEnvProperties();
                    break;
                // Any value outside 0 to 2 falls back to pre-release.
                default:
                    this.mEnvProperties = new PreReleaseEnvProperties();
                    break;
            }
        }
        return this.mEnvProperties;
    }

    public ConfigCenterEnv getConfigCenterEnv() {
        return getEnvProperties().getConfigCenterEnv();
    }

    public int getAnyNetworkEnv() {
        return getEnvProperties().getAnyNetworkEnv();
    }

    public EnvEnum getWindVaneEnv() {
        return getEnvProperties().getWindVaneEnv();
    }

    public LoginConfig.Env getLoginEnv() {
        return getEnvProperties().getLoginEnv();
    }

    public MtopEnv getMTopEnv() {
        return getEnvProperties().getMTopEnv();
    }

    public Mode getAgooEnv() {
        return getEnvProperties().getAgooEnv();
    }

    public String getAppKey() {
        return getEnvProperties().getAppKey();
    }

    public Boolean getDebug() {
        return getEnvProperties().getDebug();
    }

    public Boolean needSPDY() {
        return getEnvProperties().needSPDY();
    }

    public String getVersion() {
        return getEnvProperties().getVersion();
    }

    public String getQQAppKey() {
        return getEnvProperties().getQQAppKey();
    }

    public String getSelrovelAppID() {
        return getEnvProperties().getSelrovelAppID();
    }

    public String getSelrovelSecretID() {
        return getEnvProperties().getSelrovelSecretID();
    }

    public String getWeixinAppKey() {
        return getEnvProperties().getWeixinAppKey();
    }
}
