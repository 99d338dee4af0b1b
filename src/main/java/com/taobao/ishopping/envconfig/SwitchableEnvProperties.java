/*
 * Environment properties that pick a concrete environment at runtime from a stored preference and
 * forward every getter to it. The choice is made on the first call to any getter and kept for the
 * lifetime of this object, so a change to the stored value only takes effect in a new instance.
 */
package com.taobao.ishopping.envconfig;

import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.util.TaoLog;

import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.user.login.LoginConfig;

public class SwitchableEnvProperties implements EnvProperties {

    /**
     * Delegate chosen by getEnvProperties; it is null until the first getter runs and is never
     * replaced afterwards.
     */
    private EnvProperties mEnvProperties;

    public SwitchableEnvProperties(){
        LogTimber.e("SwitchableEnvProperties", "init");
    }

    private EnvProperties getEnvProperties(){
        if(mEnvProperties == null){
            int env = SPHelper.getInt("EnvConfig", "Env");
            TaoLog.d("SwitchableEnvProperties", "env=" + env);
            // A stored value of 0 selects test-release, 1 selects pre-release and 2 selects daily;
            // any other value falls back to pre-release, the same as case 1.
            switch (env){
                case 0:
                    mEnvProperties = new TestReleaseEnvProperties();
                    break;
                case 1:
                    mEnvProperties = new PreReleaseEnvProperties();
                    break;
                case 2:
                    mEnvProperties = new DailyEnvProperties();
                    break;
                default:
                    mEnvProperties = new PreReleaseEnvProperties();
                    break;
            }
        }
        return mEnvProperties;
    }

    public int getAnyNetworkEnv(){
        return getEnvProperties().getAnyNetworkEnv();
    }

    public EnvEnum getWindVaneEnv(){
        return getEnvProperties().getWindVaneEnv();
    }

    public LoginConfig.Env getLoginEnv(){
        return getEnvProperties().getLoginEnv();
    }

    public String getAgooEnv(){
        return getEnvProperties().getAgooEnv().toString();
    }

    public String getAppKey(){
        return getEnvProperties().getAppKey();
    }

    public Boolean getDebug(){
        return getEnvProperties().getDebug();
    }

    public Boolean needSPDY(){
        return getEnvProperties().needSPDY();
    }

    public String getVersion(){
        return getEnvProperties().getVersion();
    }

    public String getQQAppKey(){
        return getEnvProperties().getQQAppKey();
    }
    public String getSelrovelAppID(){
        return getEnvProperties().getSelrovelAppID();

    }
    public String getSelrovelSecretID(){
        return getEnvProperties().getSelrovelSecretID();
    }
    public String getWeixinAppKey(){
        return getEnvProperties().getWeixinAppKey();
    }

    public int getAccsMode() {
        return getEnvProperties().getAccsMode();
    }
}
