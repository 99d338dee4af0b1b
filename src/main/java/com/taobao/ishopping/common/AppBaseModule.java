/*
 * Performs process-wide SDK setup. onInit initializes CrashHandler, then logging, then the
 * security component, then the Mtop client. The static sIsInit flag keeps that sequence from
 * running again on later onInit calls. initMtop configures one Mtop instance with the app's TTID
 * and version. It then points the JustEasy remote-object layer and DefaultNetwork at that setup.
 * Log verbosity and SPDY use both follow EnvUtil's online flag.
 */
package com.taobao.ishopping.common;

import android.content.Context;

import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.android.networking.anet.DefaultNetwork;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInitConfig;
import com.taobao.android.remoteobject.mtopsdk.ext.EasyMtopExtSDK;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.common.util.CrashHandler;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Module config
 *
 */
@ModuleConfig(config = {"initLevel=-2147483648", "launcher=", "launchLevel="}, id = 0)
public class AppBaseModule implements Module {

    // Passed as onlineIdx when the Mtop extension config is built below.
    private static final int ONLINE_APPKEY_INDEX = 0;
    // Static, so one flag covers every AppBaseModule instance in the process.
    private static boolean sIsInit = false;

    @Override
    public void onInit(final Context context) {

        // Later calls skip the SDK setup and only log "onInit".
        if (!sIsInit) {
            CrashHandler.getInstance().init();
            initLog();
            initSecurity(context);
            initMtop(context);
            sIsInit = true;
            LogTimber.w("onInit sdk");
        }
        LogTimber.w("onInit");
    }

    @Override
    public void onClearMemory(Context applicationContext) {

    }


    /**
     * 初始化安全组件
     *
     * @param context application context
     */
    public void initSecurity(Context context) {
        IInitializeComponent mInitializer = SecurityGuardManager.getInitializer();
        mInitializer.initialize(context);
    }

    /**
     * mtop初始化以及参数配置
     *
     * @param context application
     */

    private void initMtop(Context context) {
        // The TTID comes from the AppInfoService registered in ModuleService, so that service must
        // be registered before onInit runs.
        String ttidString = ModuleService.getService(AppInfoService.class).getTTID();
        MtopSetting.setAppVersion(AppUtil.getVersionName(context));
        Mtop instance = Mtop.instance(context, ttidString);
        SDKUtils.registerTtid(ttidString);
        // The instance is always switched to ONLINE, whatever EnvUtil says; only logging and SPDY
        // vary with the environment below.
        instance.switchEnvMode(EnvModeEnum.ONLINE);
        // Debug logging is on exactly when the environment is not online.
        boolean showDebugLog = !EnvUtil.isOnline();
        TBSdkLog.setTLogEnabled(showDebugLog);
        TBSdkLog.setPrintLog(showDebugLog);
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        // Outside the online environment, SPDY and SPDY over SSL are switched off globally, which
        // matches needSPDY(EnvUtil.isOnline()) in the config below.
        if (!EnvUtil.isOnline()) {
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
        }
        // JustEasy (remoteobject) and the networking HTTP client run over the same mtop instance.
        MtopExtSDKHandler.getMtopExtSDKDefault().initConfig(MtopSDKInitConfig.newBuilder().androidContext(context)
                .onlineIdx(ONLINE_APPKEY_INDEX).env(MtopEnv.Release).needPost(true).needSPDY(EnvUtil.isOnline()).build());
        // Each JustEasy context request returns EasyMtopExtSDK.get(); this factory is registered
        // only after initConfig above has configured the extension SDK.
        JustEasy.setContextFactory(new JustEasy.EasyContextFactory() {
            @Override
            public EasyContext create() {
                return EasyMtopExtSDK.get();
            }
        });
        DefaultNetwork.getInstance().init(context);
    }

    /**
     * 开启debug版本log
     */
    private void initLog() {
        // The debug tree is planted only when the environment properties report debug; otherwise
        // this method plants nothing.
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            LogTimber.plant(new LogTimber.DebugTree());
        }
    }

}
