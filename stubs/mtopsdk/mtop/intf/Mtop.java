/*
 * Stand-in for the mtop client's entry: one instance per process holding the environment and the
 * session; build(...) makes the MtopBuilder that sends a request to the gateway.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKConfig;

public class Mtop {

    private static volatile Mtop instance;

    private volatile String sid;
    private volatile String ecode;
    private volatile String userId;
    private volatile String deviceId;

    private Mtop() {
    }

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        if (instance == null) {
            synchronized (Mtop.class) {
                if (instance == null) {
                    instance = new Mtop();
                }
            }
        }
        if (context != null && SDKConfig.getInstance().getGlobalContext() == null) {
            SDKConfig.getInstance().setGlobalContext(context);
        }
        if (ttid != null) {
            SDKConfig.getInstance().setGlobalTtid(ttid);
        }
        return instance;
    }

    /**
     * Both indexes are ignored in this stub, so nothing selects an app key by environment. In the
     * real client they pick which stored app key the online and daily environments use. Here the
     * key comes only from SDKConfig's starting value or from setGlobalAppKey.
     */
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            SDKConfig.getInstance().setGlobalEnvMode(envMode);
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return SDKConfig.getInstance().getGlobalEnvMode();
    }

    /** The base URL of the gateway for the current environment, e.g. http://127.0.0.1:7001/gw/. */
    public String getBaseUrl(String scheme) {
        return scheme + MtopSetting.getMtopDomain(getEnvMode()) + "/gw/";
    }

    public Mtop logSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
        return this;
    }

    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        this.sid = sid;
        this.ecode = ecode;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        sid = null;
        ecode = null;
        userId = null;
        return this;
    }

    public Mtop registerDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getEcode() {
        return ecode;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject inputDo, String ttid) {
        return new MtopBuilder(inputDo, ttid);
    }
}
