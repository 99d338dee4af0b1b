/*
 * Second-stage app setup. onInit configures the WindVane web container and its JS bridge plugins,
 * then sets up login, binds ACCS, starts the image loader and registers the login/logout listener,
 * in that order. Login setup pairs an environment-dependent LoginConfig with a LoginUIContext that
 * customises the login screen. An existing session is announced by broadcast before auto-login
 * starts. onClearMemory drops the tracked activity list and the image memory cache. Several steps
 * read the TTID from AppInfoService and values from EnvUtil.ENV_PROPERTIES, so both must be
 * available before onInit.
 */
package com.taobao.ishopping.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.cache.WVURLCacheDefault;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.standardmodal.WVStandardSessionService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;
import android.taobao.windvane.util.PhoneInfo;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.ButtonStyle;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.common.accs.TaobaoAccsFacade;
import com.taobao.ishopping.common.activity.monitor.ActivityManager;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.imageloader.PhenixLoader;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.plugins.TGBase;
import com.taobao.ishopping.common.thirdparty.windvane.SessionSyncService;
import com.taobao.ishopping.common.thirdparty.windvane.WindVaneSDKForDefault;
import com.taobao.ishopping.common.thirdparty.windvane.filter.WVUrlFilter;
import com.taobao.ishopping.common.thirdparty.windvane.plugins.WVBaseApiPlugin;
import com.taobao.ishopping.common.thirdparty.windvane.plugins.WVSessionApiPlugin;
import com.taobao.ishopping.common.thirdparty.windvane.plugins.WVTBUserTrack;
import com.taobao.ishopping.common.thirdparty.windvane.plugins.WebAppInterface;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.widget.guangrefresh.Config;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginConfig;
import com.taobao.ishopping.user.login.LoginUIContext;
import com.taobao.ishopping.user.login.SimpleLoginCallBack;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.mtop.statplugin.MtopStatPlugin;
import com.taobao.mtop.wvplugin.MtopWVPlugin;

@ModuleConfig(config = {"initLevel=5", "launcher=", "launchLevel="}, id = 1)
public class CommonModule implements Module {

    @Override
    public void onInit(Context context) {
        initWindvane(context);
        initLogin();
        initAccs();

        // phenix
        PhenixLoader.init(context);

        // Registers a subscriber that binds or unbinds the ACCS user on login and logout events.
        // That registration is posted to the main queue, so it may complete after onInit returns.
        UserEventMonitor.monitor();

        // Set to false on every run, independent of ENV_PROPERTIES.getDebug().
        Config.Debug = false;

        LogTimber.w("onInit sdk");
    }

    @Override
    public void onClearMemory(Context applicationContext) {
        // This ActivityManager is the app's own class from the activity.monitor package, not the
        // platform one.
        ActivityManager.getInstance().clear();
        PhenixLoader.clearMemoryCache();
    }

    private void initWindvane(Context context) {
        // WindVane's log output follows the same debug flag as the rest of the app, and its
        // environment comes from ENV_PROPERTIES.
        WindVaneSDK.openLog(EnvUtil.ENV_PROPERTIES.getDebug());
        WindVaneSDK.setEnvMode(EnvUtil.ENV_PROPERTIES.getWindVaneEnv());

        // These params describe the device (IMEI, IMSI) and this app build (key, TTID, version,
        // tag) to WindVane.
        WVAppParams wAppParams = new WVAppParams();
        wAppParams.imei = PhoneInfo.getImei(context);
        wAppParams.imsi = PhoneInfo.getImsi(context);
        wAppParams.appKey = EnvUtil.ENV_PROPERTIES.getAppKey();
        wAppParams.ttid = ModuleService.getService(AppInfoService.class).getTTID();
        wAppParams.appVersion = EnvUtil.ENV_PROPERTIES.getVersion();
        wAppParams.appTag = "IS";
        WindVaneSDKForDefault.init(context, null, 10, wAppParams);
        WVURLCacheService.registerURLCacheRuleHandler(new WVURLCacheDefault(context, null, 10));

        //MTOP 插件加注册入
        MtopWVPlugin.register();
        MtopStatPlugin.register();

        //WindVane JS Bridge插件加注册入
        WVPluginManager.registerPlugin("Base", WVBaseApiPlugin.class);
        WVPluginManager.registerPlugin("SESSION_API", WVSessionApiPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
        WVPluginManager.registerPlugin("WVTBUserTrack", WVTBUserTrack.class);
        WVPluginManager.registerPlugin("TGBase", TGBase.class);
        //注册windvane默认的上传实现
        WVCamera.registerUploadService(TBUploadService.class);
        //注册windvane默认的session同步处理
        WVStandardSessionService.registerWVStandardSession(new SessionSyncService());
        //WindVane url拦截注册入口
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        WVURLInterceptService.registerWVURLInterceptHandler(new WVUrlFilter());
    }

    /**
     * 获取认证组件登录配置
     *
     * @return LoginConfig
     */
    public LoginConfig getLoginConfig() {
        // Builds a new config on each call from the login environment and version in
        // ENV_PROPERTIES and the TTID from AppInfoService.
        LoginConfig loginConfig = LoginConfig.newBuilder()
                .env(EnvUtil.ENV_PROPERTIES.getLoginEnv())
                .version(EnvUtil.ENV_PROPERTIES.getVersion())
                .ttid(ModuleService.getService(AppInfoService.class).getTTID())
                .build();
        return loginConfig;
    }

    /**
     * 获取认证组件UI传递的上下文
     *
     * @return LoginUIContext
     */
    public LoginUIContext getLoginUIContext(final Application application) {
        // The returned context does nothing until initAliUserLogin is called. That call installs
        // appearance extensions that keep the title, back button, register and find-password
        // entries enabled. The captured application lets getButtonStyle resolve the white text
        // color when the login screen asks for it.
        LoginUIContext loginUIContext = new LoginUIContext() {
            @Override
            public void initAliUserLogin() {

                // 自定义登录界面样式，如修改顶部标题，修改顶部刷新按钮，修改登录按钮样式等
                AliUserLogin.setLoginAppreanceExtions(new LoginApprearanceExtensions() {
                    @Override
                    public boolean needLoginTitle() {
                        return true;
                    }

                    @Override
                    public boolean needLoginBackButton() {
                        return true;
                    }

                    @Override
                    public ButtonStyle getButtonStyle() {
                        //获取登录按钮样式信息
                        ButtonStyle buttonStyle = new ButtonStyle();
                        buttonStyle.background = R.drawable.login_selector_rect;
                        buttonStyle.textColor = application.getResources().getColor(android.R.color.white);
                        return buttonStyle;
                    }

                    @Override
                    public boolean needRegister() {
                        return true;
                    }

                    @Override
                    public boolean needFindPwd() {
                        return true;
                    }

                });

            }
        };
        return loginUIContext;
    }


    /**
     * 初始化登录服务
     */
    public void initLogin() {
        // Uses the static application reference, so IShoppingApplication.onCreate must have run
        // first or this is null.
        Application context = IShoppingApplication.getApplication();
        UserManager.getInstance().initLogin(context, getLoginConfig(), getLoginUIContext(context));
        // If a session is already active at startup, a NOTIFY_LOGIN_SUCCESS broadcast limited to
        // this package tells receivers about it before auto-login is attempted.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            intent.setPackage(IShoppingApplication.getApplication().getPackageName());
            context.sendBroadcast(intent);
        }
        // Auto-login is requested whether or not a session already exists, and SimpleLoginCallBack
        // receives the outcome.
        UserManager.getInstance().autoLogin(new SimpleLoginCallBack());
    }

    private void initAccs() {
        // Both Exceptions and Errors from binding are caught and printed, so a failed ACCS bind
        // does not stop the rest of onInit.
        try {
            String ttid = ModuleService.getService(AppInfoService.class).getTTID();
            TaobaoAccsFacade.bindApp(IShoppingApplication.getApplication(), EnvUtil.ENV_PROPERTIES.getAppKey(), ttid);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

}
