/*
 * Process-wide singleton of SDK settings with chained setters. When no value has been set here,
 * the context, base URL, app key and TTID fall back to the mtop SDK's settings on every read. The
 * app secret, the ecode provider and the save directory have no fallback and stay null until set.
 * The fields are volatile, so a value set on one thread is seen on others.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

import mtopsdk.mtop.intf.Mtop;

/**
 * The SDK's global settings. The base URL of the API defaults to the mtop gateway of the current
 * environment (this machine unless set otherwise).
 */
public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile Context globalContext;
    private volatile String globalBaseUrl;
    private volatile String globalAppkey;
    private volatile String globalAppSecret;
    private volatile String globalTTID;
    private volatile IEcodeProvider globalIEcodeProvider;
    private volatile String globalSaveFileRootDir;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public Context getGlobalContext() {
        // The fallback is read on each call and not stored, so it tracks the mtop SDK until a
        // local value is set.
        return globalContext != null ? globalContext : mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalContext();
    }

    public SDKConfig setGlobalContext(Context context) {
        // Passing null brings back the fallback; the other setters behave the same way.
        globalContext = context;
        return this;
    }

    public String getGlobalBaseUrl() {
        return globalBaseUrl != null ? globalBaseUrl : Mtop.instance(null).getBaseUrl("http://");
    }

    public SDKConfig setGlobalBaseUrl(String baseUrl) {
        globalBaseUrl = baseUrl;
        return this;
    }

    public String getGlobalAppkey() {
        return globalAppkey != null ? globalAppkey : mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalAppKey();
    }

    public SDKConfig setGlobalAppkey(String appkey) {
        globalAppkey = appkey;
        return this;
    }

    public String getGlobalAppSecret() {
        return globalAppSecret;
    }

    public SDKConfig setGlobalAppSecret(String appSecret) {
        globalAppSecret = appSecret;
        return this;
    }

    public String getGlobalTTID() {
        return globalTTID != null ? globalTTID : mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalTtid();
    }

    public SDKConfig setGlobalTTID(String ttid) {
        globalTTID = ttid;
        return this;
    }

    public IEcodeProvider getGlobalIEcodeProvider() {
        return globalIEcodeProvider;
    }

    public SDKConfig setGlobalIEcodeProvider(IEcodeProvider provider) {
        globalIEcodeProvider = provider;
        return this;
    }

    public String getGlobalSaveFileRootDir() {
        return globalSaveFileRootDir;
    }

    public SDKConfig setGlobalSaveFileRootDir(String dir) {
        globalSaveFileRootDir = dir;
        return this;
    }
}
