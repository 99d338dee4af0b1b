/*
 * Stand-in for the mtop client's settings: the app version and the gateway host of each
 * environment. Every environment points at this machine unless set otherwise: the system property
 * "mtop.gateway" (host:port) gives the default, else 127.0.0.1:7001.
 */
package mtopsdk.mtop.intf;

import java.util.EnumMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

public class MtopSetting {

    public static final String DEFAULT_DOMAIN = "127.0.0.1:7001";

    private static final Map<EnvModeEnum, String> DOMAINS = new EnumMap<EnvModeEnum, String>(EnvModeEnum.class);

    public static void setAppVersion(String appVersion) {
        SDKConfig.getInstance().setGlobalAppVersion(appVersion);
    }

    public static synchronized void setMtopDomain(String onlineDomain, String preDomain, String dailyDomain) {
        DOMAINS.put(EnvModeEnum.ONLINE, onlineDomain);
        DOMAINS.put(EnvModeEnum.PREPARE, preDomain);
        DOMAINS.put(EnvModeEnum.TEST, dailyDomain);
        DOMAINS.put(EnvModeEnum.TEST_SANDBOX, dailyDomain);
    }

    public static synchronized String getMtopDomain(EnvModeEnum envMode) {
        String domain = DOMAINS.get(envMode);
        return domain != null ? domain : System.getProperty("mtop.gateway", DEFAULT_DOMAIN);
    }
}
