/*
 * Module with id 999 and init level 5 that sets up app-wide support services when onInit runs with
 * the Application context. onInit first registers lifecycle tracking. It then registers the update
 * service, sets the default font, and configures analytics and crash reporting. Next come an empty
 * push hook, silent updates and hot patch, and last it starts the login event monitor. Analytics,
 * crash reporting and update all read the TTID from AppInfoService, which must already be
 * registered. onClearMemory does nothing.
 */
package com.taobao.ishopping.support;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.AppUpdateService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.UserTrackService;
import com.taobao.ishopping.support.service.AppUpdateServiceImpl;
import com.taobao.ishopping.support.update.DefaultSilentUpdateCallback;
import com.taobao.ishopping.support.ut.UTCrashCaughtListner;
import com.taobao.ishopping.support.ut.UserTrackServiceImpl;
import com.taobao.login4android.Login;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@ModuleConfig(
        id = 999,
        config={"initLevel=5", "launchLevel=", "launcher="}
)
public class SupportModule implements com.taobao.ishopping.common.module.Module {
    private static boolean sIsInit = false;
    private static final boolean UT_REALTIME_DEBUG = false;
    private static final String APP_GROUP = "iShopping-android";
    
    // Index into the security store's static app keys, used to authenticate analytics requests.
    private static final int ONLINE_APPKEY_INDEX = 0;

    @Override
    public void onInit(Context context) {
        ((Application)context).registerActivityLifecycleCallbacks(new SupportActivityLifecycle());

        // Makes AppUpdateService resolvable through ModuleService before the rest of setup.
        initProxyService();
        initDefaultFont();
        initTBS(context);
        initMotu(context);
        initAgoo(context);
        initUpdate(context);
        initHotpatch(context);

        UserEventMonitor.monitor();
    }

    @Override
    public void onClearMemory(Context context) {
    }

    private void initProxyService() {
        ModuleService.registerService(AppUpdateService.class, new AppUpdateServiceImpl());
    }

    private void initDefaultFont() {
        // Sets the app-wide default font from an asset path, bound to the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/FZLTKHK.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public void initAgoo(Context context) {
    }

    private void initTBS(Context application) {
        // Analytics debug output is enabled only when the environment properties mark a debug
        // build.
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            UTAnalytics.getInstance().turnOnDebug();
        }

        UTAnalytics.getInstance().setContext(application);
        UTAnalytics.getInstance().setAppApplicationInstance((Application)application);
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        // The TTID doubles as the analytics channel.
        UTAnalytics.getInstance().setChannel(ttid);

        String appKey = SecurityGuardManager.getInstance(application).getStaticDataStoreComp().getAppKeyByIndex(ONLINE_APPKEY_INDEX);
        UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appKey));
        // Automatic page tracking is off, so pages must report themselves; the UserTrackService
        // registered next is configured against this analytics setup.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        ModuleService.registerService(UserTrackService.class, new UserTrackServiceImpl());
    }

    private void initUpdate(Context context) {
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        // Environment code passed to the updater, for example 2 for the daily environment.
        int env = getUpdateEnv();
        Update4MTL.getInstance().init(context, APP_GROUP, ttid, env, "AllInOne", new AllInOneANService(context));

        UpdateRequestParams params = new UpdateRequestParams();
        // The current user id goes with update requests.
        params.put("param_user_id", Login.getUserId());
        Update4MTL.getInstance().setSilentCallback(params, new DefaultSilentUpdateCallback());

        // Turns on the silent update flow configured just above.
        Update4MTL.getInstance().switchSilentOn(context, true);
    }
    
    private void initMotu(Context application) {
        ReporterConfigure config = new ReporterConfigure();
        // Debug, log dumps and ANR capture for the main thread are all enabled.
        config.setEnableDebug(true);
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);

        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);

        // Duplicate crash reports are collapsed.
        config.enableDeduplication = true;

        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        MotuCrashReporter.getInstance().enable(application, EnvUtil.ENV_PROPERTIES.getAppKey(), MiniCommonUtil.getAppVersionName(application), ttid, null, config);
        // The nick is attached only when a session is already valid; later logins are handled by
        // UserEventMonitor.
        if (Login.checkSessionValid()) {
            MotuCrashReporter.getInstance().setUserNick(Login.getNick());
        }
    }
    
    private void initHotpatch(Context application) {
        // appendInit must come before startHotPatch so the manager knows the application and
        // version.
        HotPatchManager.getInstance().appendInit((Application)application, EnvUtil.ENV_PROPERTIES.getVersion(), null);
        HotPatchManager.getInstance().startHotPatch();
    }
    
    // update env: 0 online, 1 pre, 2 daily
    private int getUpdateEnv() {
        // Checks online, then daily, then pre. If none match, 0 is returned, the same as online.
        int env = 0;
        if(EnvUtil.isOnline()){
            env = 0;
        } else if(EnvUtil.isDaily()){
            env = 2;
        } else if(EnvUtil.isPre()){
            env = 1;
        } 
        
        return env;
        
    }
}
