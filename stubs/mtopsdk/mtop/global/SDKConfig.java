/*
 * Stand-in for the mtop client's global settings: context, ttid, app key, version.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.security.ISign;
import mtopsdk.security.LocalSign;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile Context globalContext;
    private volatile String globalTtid;
    private volatile String globalAppKey = "12345678";
    private volatile String globalAppVersion;
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private volatile ISign globalSign = new LocalSign();
    private volatile String globalUtdid;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public SDKConfig setGlobalContext(Context context) {
        globalContext = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
        return this;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }

    public SDKConfig setGlobalTtid(String ttid) {
        globalTtid = ttid;
        return this;
    }

    public String getGlobalAppKey() {
        return globalAppKey;
    }

    public SDKConfig setGlobalAppKey(String appKey) {
        globalAppKey = appKey;
        return this;
    }

    public String getGlobalAppVersion() {
        return globalAppVersion;
    }

    public SDKConfig setGlobalAppVersion(String appVersion) {
        globalAppVersion = appVersion;
        return this;
    }

    public ISign getGlobalSign() {
        return globalSign;
    }

    public SDKConfig setGlobalSign(ISign sign) {
        globalSign = sign;
        return this;
    }

    /** The folder for the client's files (cache): the app's files folder. */
    public String getGlobalSaveFileRootDir() {
        return globalContext == null ? null : globalContext.getFilesDir().getAbsolutePath();
    }

    public String getGlobalUtdid() {
        return globalUtdid;
    }

    public SDKConfig setGlobalUtdid(String utdid) {
        globalUtdid = utdid;
        return this;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    public SDKConfig setGlobalEnvMode(EnvModeEnum envMode) {
        globalEnvMode = envMode;
        return this;
    }
}
