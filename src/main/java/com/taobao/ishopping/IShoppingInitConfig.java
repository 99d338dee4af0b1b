/*
 * Sets up the app's services at startup by wrapping each setup routine in an InitScheduler job and
 * running them as two named flows. initAppByScheduler builds the jobs through createInitJob, whose
 * switch maps an integer job type to one private init method, then groups the jobs into numbered
 * stages with timeouts, registers both flows and executes the key flow before the others flow. The
 * init methods share mContext and mInitCallback, which the first initAppByScheduler call stores,
 * and initMtop reports back through that callback. The same singleton also tracks foreground state
 * and a visible count, and offers IM sender setup and teardown.
 */
package com.taobao.ishopping;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.cache.WVURLCacheDefault;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardSessionService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import butterknife.ButterKnife;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.android.initscheduler.IProcessSelector;
import com.alibaba.android.initscheduler.InitFlow;
import com.alibaba.android.initscheduler.InitScheduler;
import com.alibaba.android.initscheduler.InitStatus;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.loginbusiness.SimpleLoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.android.loginbusiness.TaobaoLoginUserInfo;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInitConfig;
import com.taobao.android.remoteobject.mtopsdk.ext.EasyMtopExtSDK;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.biz.mtop.envconfig.EnvUtil;
import com.taobao.ishopping.im.CrashHandler;
import com.taobao.ishopping.im.IMSupport;
import com.taobao.ishopping.im.route.RouteRegister;
import com.taobao.ishopping.im.service.impl.MessageSenderImpl;
import com.taobao.ishopping.thirdparty.agoo.NotifyManager;
import com.taobao.ishopping.thirdparty.initscheduler.CommonBaseProxy;
import com.taobao.ishopping.thirdparty.resourcelocator.LocatorProxy;
import com.taobao.ishopping.thirdparty.windvane.SessionSyncService;
import com.taobao.ishopping.thirdparty.windvane.WindVaneSDKForDefault;
import com.taobao.ishopping.thirdparty.windvane.filter.WVUrlFilter;
import com.taobao.ishopping.thirdparty.windvane.plugins.H5AudioPlayer;
import com.taobao.ishopping.thirdparty.windvane.plugins.SharePlugin;
import com.taobao.ishopping.thirdparty.windvane.plugins.TGBase;
import com.taobao.ishopping.thirdparty.windvane.plugins.WVBaseApiPlugin;
import com.taobao.ishopping.thirdparty.windvane.plugins.WVSessionApiPlugin;
import com.taobao.ishopping.thirdparty.windvane.plugins.WVTBUserTrack;
import com.taobao.ishopping.thirdparty.windvane.plugins.WebAppInterface;
import com.taobao.ishopping.update.DefaultSilentUpdateCallback;
import com.taobao.ishopping.util.ChannelUtil;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.HomePageDataCacheHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.UTCrashCaughtListner;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.mtop.statplugin.MtopStatPlugin;
import com.taobao.mtop.wvplugin.MtopWVPlugin;
import com.taobao.uikit.utils.Config;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.umeng.fb.push.FeedbackPush;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.util.HashMap;

import mtopsdk.xstate.util.PhoneInfo;

import org.jetbrains.annotations.NotNull;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class IShoppingInitConfig {
    private static final String TAG = "iShoppingInitConfig";

    private static final boolean UT_REALTIME_DEBUG = false;

    /**
     * Counter moved only by increaseVisibleCount and decreaseVisibleCount; isAppVisible reports
     * true only while it is above zero, so callers must pair each increase with one decrease.
     */
    private int mVisibleCount = 0;

    private static IShoppingInitConfig sInstance;

    /**
     * Creates the shared instance lazily on the first call; synchronized so that concurrent first
     * calls still get one instance from this method.
     */
    public static synchronized IShoppingInitConfig getInstance() {
        if (null == sInstance) {
            sInstance = new IShoppingInitConfig();
        }
        return sInstance;
    }

    /**
     * Notified once Mtop setup has finished in initMtop, or at once when initAppByScheduler is
     * called again after initialization has started.
     */
    public interface InitCallBack {

        void onInitMtopSuccess();

    }

    private Context mContext;
    private InitCallBack mInitCallback;

    private static final String APP_GROUP = "iShopping-android";

    /**
     * A non-null mContext marks initialization as already started, so a repeat call only fires the
     * callback synchronously and returns without building or running any flow.
     */
    public void initAppByScheduler(Context context, InitCallBack callback) {
        if (mContext != null) {
            if (null != callback) {
                callback.onInitMtopSuccess();
            }
            return;
        }

        // Both fields are set before the flows run because every init method reads mContext and
        // initMtop reads mInitCallback.
        mInitCallback = callback;
        mContext = context;

        IInitJob mtopInit = createInitJob(INIT_MTOP);
        IInitJob agooInit = createInitJob(INIT_AGOO);
        IInitJob securityInit = createInitJob(INIT_SECURITY);
        IInitJob loginInit = createInitJob(INIT_LOGIN);
        IInitJob userTrackInit = createInitJob(INIT_USERTRACK);
        IInitJob windVaneInit = createInitJob(INIT_WINDVANE);
        IInitJob updateInit = createInitJob(INIT_UPDATE);
        IInitJob umengFeedbackInit = createInitJob(INIT_UMENG_FEEDBACK);
        IInitJob defaultFontInit = createInitJob(INIT_DEFAULT_FONT);
        IInitJob otherInit = createInitJob(INIT_OTHER);
        IInitJob homePageCacheInit = createInitJob(INIT_HOMEPAGE_CACHE);
        IInitJob hotpatchInit = createInitJob(INIT_HOTPATCH);
        IInitJob wukongInit = createInitJob(INIT_WUKONG);
        IInitJob motuInit = createInitJob(INIT_MOTU);

        // Keys are the action names that registerInitFlow stores and execute later looks up.
        HashMap<String, InitFlow> allInitFlows = new HashMap<String, InitFlow>();

        // The first argument of addInitJob is a stage number; security sits alone in stage 1,
        // ahead of usertrack, whose initTBS reads an app key from SecurityGuardManager, and login,
        // windvane and wukong come in stage 3 after mtop in stage 2.
        InitFlow appKeyInitFlow = new InitFlow();
        appKeyInitFlow.addInitJob(1, "security", securityInit, MAIN_PRO_SELECTOR, true, 0l);
        appKeyInitFlow.addInitJob(2, "usertrack", userTrackInit, MAIN_PRO_SELECTOR, true, 0l);
        appKeyInitFlow.addInitJob(2, "mtop", mtopInit, MAIN_PRO_SELECTOR, true, 0l);
        appKeyInitFlow.addInitJob(3, "login", loginInit, MAIN_PRO_SELECTOR, true, 0l);
        appKeyInitFlow.addInitJob(3, "windvane", windVaneInit, MAIN_PRO_SELECTOR, true,
                0l);
        appKeyInitFlow.addInitJob(3, "wukong", wukongInit, MAIN_PRO_SELECTOR, true, 0l);
        // Per-stage timeouts for stages 1 to 3, then one timeout for the whole key flow, all in
        // the scheduler's units.
        appKeyInitFlow.setJobListTimeout(1, 10000);
        appKeyInitFlow.setJobListTimeout(2, 20000);
        appKeyInitFlow.setJobListTimeout(3, 30000);
        appKeyInitFlow.setTimeout(60000);
        allInitFlows.put(APP_KEY_INIT_ACTION, appKeyInitFlow);

        // Jobs here pass true as the fifth argument in stage 1 and false in stage 2; only stage 1
        // gets its own timeout, and the whole flow is bounded by 4000.
        InitFlow appOthersInitFlow = new InitFlow();
        appOthersInitFlow.addInitJob(1, "motu", motuInit, MAIN_PRO_SELECTOR, true, 0l);
        appOthersInitFlow.addInitJob(1, "update", updateInit, MAIN_PRO_SELECTOR, true, 0l);
        appOthersInitFlow.addInitJob(1, "defaultFont", defaultFontInit, MAIN_PRO_SELECTOR, true, 0l);
        appOthersInitFlow.addInitJob(1, "homePageCache", homePageCacheInit, MAIN_PRO_SELECTOR,
                true, 0l);
        appOthersInitFlow.addInitJob(2, "uMengFeedBack", umengFeedbackInit, MAIN_PRO_SELECTOR,
                false, 0l);
        appOthersInitFlow.addInitJob(2, "agoo", agooInit, MAIN_PRO_SELECTOR, false, 0l);
        appOthersInitFlow.addInitJob(2, "other", otherInit, MAIN_PRO_SELECTOR, false, 0l);
        appOthersInitFlow.addInitJob(2, "hotpatch", hotpatchInit, MAIN_PRO_SELECTOR, false, 0l);
        appOthersInitFlow.setJobListTimeout(1, 2000);
        appOthersInitFlow.setTimeout(4000);
        allInitFlows.put(APP_OTHERS_INIT_ACTION, appOthersInitFlow);

        // Flows must be registered before execute, which finds them by action name; the key flow
        // is started first.
        InitScheduler.registerInitFlow(allInitFlows);
        InitScheduler.execute(APP_KEY_INIT_ACTION);
        InitScheduler.execute(APP_OTHERS_INIT_ACTION);

        // Logs only if the others flow has already reached INITED at the moment this check runs.
        if(InitScheduler.getStatus(APP_OTHERS_INIT_ACTION)== InitStatus.INITED){
        	LogTimber.d("Init work done.");
        }
        // initMtop notifies the callback only if it runs before this line clears the field.
        mInitCallback = null;
    }

    /**
     * Each value selects exactly one case in createInitJob's switch, so the values must stay
     * distinct; a value with no case falls to default and the job does nothing.
     */
    private static final int INIT_MTOP = 1;
    private static final int INIT_SECURITY = 2;
    private static final int INIT_AGOO = 3;
    private static final int INIT_LOGIN = 4;
    private static final int INIT_WINDVANE = 5;
    private static final int INIT_USERTRACK = 6;
    private static final int INIT_HOMEPAGE_CACHE = 7;
    private static final int INIT_UMENG_FEEDBACK = 8;
    private static final int INIT_DEFAULT_FONT = 9;
    private static final int INIT_UPDATE = 10;
    private static final int INIT_HOTPATCH = 11;
    private static final int INIT_WUKONG = 12;
    private static final int INIT_OTHER = 13;
    private static final int INIT_MOTU = 14;

    private static String APP_KEY_INIT_ACTION = "app_key_init_action";
    private static String APP_OTHERS_INIT_ACTION = "app_others_init_action";
    /**
     * Accepts only the process whose name is exactly "com.taobao.ishopping", so every job in both
     * flows is selected for that process and for no process with a suffixed name.
     */
    private static IProcessSelector MAIN_PRO_SELECTOR = new IProcessSelector() {
        @Override
        public boolean isSelectedProcess(String proccessName) {
            return proccessName.equals("com.taobao.ishopping");
        }
    };

    /**
     * Registers the base proxy as the default and a locator proxy that wraps it under the key
     * "proxy_resource_locator"; it uses its own context argument rather than mContext.
     */
    public void initServiceProxy(Context context) {
        ServiceProxy baseProxy = new CommonBaseProxy(context);
        LocatorProxy resLocatorProxy = new LocatorProxy(baseProxy);
        // 注册基础能力的proxy
        ServiceProxyFactory.registerProxy(baseProxy);

        // 注册资源定位proxy
        ServiceProxyFactory.registerProxy("proxy_resource_locator", resLocatorProxy);
    }

    /**
     * Captures the job type in an anonymous IInitJob whose execute ignores bizkey and dispatches
     * on the type, e.g. INIT_USERTRACK (6) runs initTBS and INIT_MOTU (14) runs initMotu.
     */
    IInitJob createInitJob(final int initJobType) {
        IInitJob initMtopScheduler = new IInitJob() {
            @Override
            public void execute(String bizkey) {
                switch (initJobType) {
                case INIT_MTOP:
                    initMtop();
                    break;
                case INIT_SECURITY:
                    initSecurity();
                    break;
                case INIT_AGOO:
                    initAgoo();
                    break;
                case INIT_LOGIN:
                    initLogin();
                    break;
                case INIT_WINDVANE:
                    initWindvane();
                    break;
                case INIT_USERTRACK:
                    initTBS();
                    break;
                case INIT_UPDATE:
                	initUpdate();
                	break;
                case INIT_UMENG_FEEDBACK:
                	initUmengFeedback();
                	break;
                case INIT_DEFAULT_FONT:
                    initDefaultFont();
                    break;
                case INIT_OTHER:
                    initOther();
                    break;
                case INIT_HOMEPAGE_CACHE:
                	initHomePageCache();
                	break;
                case INIT_HOTPATCH:
                	initHotpatch();
                	break;
                case INIT_WUKONG:
                    initWukong();
                    break;
                case INIT_MOTU:
                    initMotu();
                    break;
                default:
                    break;
                }
            }
        };
        return initMtopScheduler;
    }


    /**
     * appendInit is given the application and configured version before startHotPatch is called on
     * the same manager.
     */
    private void initHotpatch() {
        HotPatchManager hotPatchManager = HotPatchManager.getInstance();
        hotPatchManager.appendInit(IShoppingApplication.getGlobalApplication(), EnvUtil.ENV_PROPERTIES.getVersion(), null);
        hotPatchManager.startHotPatch();
    }

    /**
     * The message receiver and Agoo mode and debug flag are set on every run, while notification
     * icon, sound, vibration and register are applied only when the device is not yet registered.
     */
    public void initAgoo() {
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("com.taobao.ishopping.MSG_RECEIVED");
        mContext.registerReceiver(NotifyManager.getInstance().getMsgReceiver(), msgFilter);
        TaobaoRegister.setAgooMode(mContext, EnvUtil.ENV_PROPERTIES.getAgooEnv());
        TaobaoRegister.setDebug(mContext, EnvUtil.ENV_PROPERTIES.getDebug(), false);
        if (!TaobaoRegister.isRegistered(mContext)) {
            TaobaoRegister.setNotificationIcon(mContext, R.drawable.ic_launcher);
            TaobaoRegister.setNotificationSound(mContext, true);
            TaobaoRegister.setNotificationVibrate(mContext, true);
            TaobaoRegister.register(mContext, EnvUtil.ENV_PROPERTIES.getAppKey(), ChannelUtil.getTTID(),
                    0, 3);
        }
    }

    /**
     * Must finish before initTBS, which reads the app key from this component's static data store.
     */
    public void initSecurity() {
        IInitializeComponent sgInitComp = SecurityGuardManager.getInitializer();
        sgInitComp.initialize(mContext);
    }

    /**
     * Fills the shared ClientInfo with device identifiers and the channel TTID; initMtop calls it
     * first so these are set before the Mtop config is built.
     */
    private void initClientInfo() {
        ClientInfo.getInstance().setImei(PhoneInfo.getImei(mContext));
        ClientInfo.getInstance().setImsi(PhoneInfo.getImsi(mContext));
        ClientInfo.getInstance().setTtid(ChannelUtil.getTTID());

        LogTimber.d("initClientInfo done");
    }

    /**
     * 初始化MTOP 上线索引值
     */
    private static final int ONLINE_APPKEY_INDEX = 0;

    /**
     * Builds the Mtop config from EnvUtil's properties, using ONLINE_APPKEY_INDEX as the online
     * index, the same index initTBS uses for its app key, then installs the JustEasy context
     * factory and the debug log tree, and only then notifies the callback, so listeners see a
     * configured Mtop.
     */
    public void initMtop() {
        initClientInfo();
        MtopSDKInitConfig.Builder builder = MtopSDKInitConfig.newBuilder();
        builder.androidContext(mContext).onlineIdx(ONLINE_APPKEY_INDEX).dailyIdx(3)
                .env(EnvUtil.ENV_PROPERTIES.getMTopEnv()).needLog(EnvUtil.ENV_PROPERTIES.getDebug())
                .needPost(true).needSPDY(EnvUtil.ENV_PROPERTIES.needSPDY());
        MtopSDKInitConfig config = builder.build();
        MtopExtSDKHandler.getMtopExtSDKDefault().initConfig(config);

        // Every EasyContext that JustEasy creates from now on is the one returned by
        // EasyMtopExtSDK.get().
        JustEasy.setContextFactory(new JustEasy.EasyContextFactory() {
            @Override
            public @NotNull
            EasyContext create() {
                return EasyMtopExtSDK.get();
            }
        });

        // The debug tree is planted before the log call below, so that message appears in debug
        // builds.
        if(EnvUtil.ENV_PROPERTIES.getDebug()) {
            LogTimber.plant(new LogTimber.DebugTree());
        }

        LogTimber.d("initMtop");

        if (null != mInitCallback) {
            mInitCallback.onInitMtopSuccess();
        }
    }

    /**
     * Initializes login core then UI, and registers the app's login receiver before any broadcast
     * so the receiver can hear the success broadcast sent just below.
     */
    public void initLogin() {
        Application app = IShoppingApplication.getGlobalApplication();

        TaobaoLogin.getInstance().init(app, UserLogin.getLoginConfig());
        TaobaoLogin.getInstance().initUI(UserLogin.getLoginUIContext(app));

        UserLogin.instance().registerLoginReceiver();

        // For a user already logged in, broadcasts NOTIFY_LOGIN_SUCCESS limited to this app's
        // package, so listeners react before autoLogin completes.
        if (TaobaoLoginUserInfo.isLogin()) {
            Intent loginIntent = new Intent();
            loginIntent.setAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            loginIntent.setPackage(DataProviderFactory.getApplicationContext().getPackageName());
            app.sendBroadcast(loginIntent);
        }
        TaobaoLogin.getInstance().autoLogin(new SimpleLoginCallBack());
    }

    /**
     * Debug mode is switched on first in debug builds, then context, application and channel are
     * given to UTAnalytics before request authentication is set.
     */
    private void initTBS() {
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            UTAnalytics.getInstance().turnOnDebug();
        }

        UTAnalytics.getInstance().setContext(mContext);
        UTAnalytics.getInstance().setAppApplicationInstance(IShoppingApplication.getGlobalApplication());
        UTAnalytics.getInstance().setChannel(ChannelUtil.getChannel());
        // Reads the app key at ONLINE_APPKEY_INDEX (0) from the security store, which is why the
        // security job runs in an earlier stage.
        String appKeyInSecurity = SecurityGuardManager.getInstance(IShoppingApplication.getGlobalContext())
                .getStaticDataStoreComp().getAppKeyByIndex(ONLINE_APPKEY_INDEX);
        UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appKeyInSecurity));

        // Pages are then tracked only where the app records them itself.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    /**
     * Sets log and environment mode before init, passes device and app parameters to
     * WindVaneSDKForDefault, then adds the URL cache handler, Mtop plugins, named JS plugins,
     * session sync and URL interception.
     */
    private void initWindvane() {
        WindVaneSDK.openLog(EnvUtil.ENV_PROPERTIES.getDebug());
        WindVaneSDK.setEnvMode(EnvUtil.ENV_PROPERTIES.getWindVaneEnv());

        WVAppParams params = new WVAppParams();
        params.imei = android.taobao.windvane.util.PhoneInfo.getImei(mContext);
        params.imsi = android.taobao.windvane.util.PhoneInfo.getImsi(mContext);
        params.appKey = EnvUtil.ENV_PROPERTIES.getAppKey();
        params.ttid = ChannelUtil.getTTID();
        params.appVersion = EnvUtil.ENV_PROPERTIES.getVersion();
        params.appTag = "IS";
        WindVaneSDKForDefault.init(mContext, null, 10, params);
        WVURLCacheService.registerURLCacheRuleHandler(new WVURLCacheDefault(mContext, null, 10));

        MtopWVPlugin.register();
        MtopStatPlugin.register();

        // The string is the name by which web pages address each plugin class.
        WVPluginManager.registerPlugin("Base", WVBaseApiPlugin.class);
        WVPluginManager.registerPlugin("SESSION_API", WVSessionApiPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
        WVPluginManager.registerPlugin("H5AudioPlayer", H5AudioPlayer.class);
        WVPluginManager.registerPlugin("WVTBUserTrack", WVTBUserTrack.class);
        WVPluginManager.registerPlugin("TBSharedModule", SharePlugin.class);
        WVPluginManager.registerPlugin("TGBase", TGBase.class);

        WVStandardSessionService.registerWVStandardSession(new SessionSyncService());
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        WVURLInterceptService.registerWVURLInterceptHandler(new WVUrlFilter());
    }

    /**
     * Holds whatever onAppStatusChanged last set; false until the first call.
     */
    private boolean mIsAppOnForeground;

    public boolean isAppOnForeground() {
        return mIsAppOnForeground;
    }

    public void onAppStatusChanged(boolean foreground) {
        mIsAppOnForeground = foreground;
    }

    public void decreaseVisibleCount() {
        mVisibleCount--;
    }

    public void increaseVisibleCount() {
        mVisibleCount++;
    }

    /**
     * E.g. after two increases and one decrease the count is 1 and this returns true; zero or a
     * negative count gives false.
     */
    public boolean isAppVisible() {
        return mVisibleCount > 0;
    }

    /**
     * Takes the TTID from the R.string.ttid resource rather than ChannelUtil, then turns on silent
     * updates with the current user id as a request parameter.
     */
    private void initUpdate() {
        String ttid = mContext.getResources().getString(R.string.ttid);

        int env = getUpdateEnv();

        Update4MTL.getInstance()
                .init(mContext, APP_GROUP, ttid, env, "AllInOne", new AllInOneANService(mContext));

        // 设置静默更新
        UpdateRequestParams params = new UpdateRequestParams();
        params.put("param_user_id", Login.getUserId());
        Update4MTL.getInstance().setSilentCallback(params, new DefaultSilentUpdateCallback());
        Update4MTL.getInstance().switchSilentOn(mContext, true);
    }

    /**
     * Maps the environment to an update code: online 0, pre 1, daily 2; checks run online, daily,
     * pre in that order, and if none matches the code stays 0.
     */
    private int getUpdateEnv() {
        int env = 0;
        if (EnvUtil.isOnline())
            env = 0;
        else if (EnvUtil.isDaily())
            env = 2;
        else if (EnvUtil.isPre())
            env = 1;
        return env;
    }

    private void initUmengFeedback() {
        // Passes false to the feedback push init.
        FeedbackPush.getInstance(mContext).init(false);
    }

    /**
     * The path is relative to the app's assets, and the fontPath attribute lets a layout override
     * the default font per view.
     */
    private void initDefaultFont() {
        String defaultFontPath = "fonts/FZLTKHK.ttf";
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(defaultFontPath)
                .setFontAttrId(R.attr.fontPath).build());
    }

    /**
     * The IM engine is set up before the routes are registered.
     */
    private void initWukong() {
        initIMEngine();
        RouteRegister.bootwrapped();
    }

    /**
     * IM login is attempted only when the app user is logged in; if auto login leaves IM logged
     * out, a warning is logged and UserLogin starts an IM login instead of wukongInit running.
     */
    private void initIMEngine() {
        IMSupport.instance().initIMEngine(IShoppingApplication.getGlobalApplication());
        IMSupport.instance().registerAuthReceiver(IShoppingApplication.getGlobalApplication());

        if (UserLogin.instance().isLogin()) {
            if (!IMSupport.instance().isLogin()) {
                IMSupport.instance().autoLogin();
            }

            if (IMSupport.instance().isLogin()) {
                IMSupport.instance().wukongInit();
            } else {
                LogTimber.w("Wu kong auto login failed");
                UserLogin.instance().startIMLogin();
            }
        }
    }

    /**
     * Not part of either flow; callers pair it with destroyIMUtil on the same MessageSenderImpl
     * singleton.
     */
    public void initIMUtil() {
        MessageSenderImpl.getInstance().init(IShoppingApplication.getGlobalApplication());
    }

    public void destroyIMUtil() {
        MessageSenderImpl.getInstance().destroy();
    }

    private void initOther() {
        // Turns off debug mode in ButterKnife and the uikit Config.
        ButterKnife.setDebug(false);

        Config.Debug = false;
    }

    private void initHomePageCache() {
        HomePageDataCacheHelper.instance().init();
    }

    /**
     * Sets up the crash handler, builds a reporter configuration with log dumps, ANR capture and
     * deduplication on, attaches the crash listener before enable, and attaches the user nick
     * afterwards.
     */
    private void initMotu() {
        CrashHandler.getInstance().init(IShoppingApplication.getGlobalContext());
        ReporterConfigure configure = new ReporterConfigure();
        configure.setEnableDebug(true);
        configure.setEnableDumpSysLog(true);
        configure.setEnableDumpRadioLog(true);
        configure.setEnableDumpEventsLog(true);

        configure.setEnableCatchANRException(true);
        configure.setEnableANRMainThreadOnly(true);
        configure.setEnableDumpAllThread(true);
        configure.enableDeduplication = true;

        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());
        MotuCrashReporter.getInstance()
                .enable(mContext, EnvUtil.ENV_PROPERTIES.getAppKey(), CommonUtil.getAppVersionName(mContext),
                        ChannelUtil.getTTID(), null, configure);
        // The nick is set only while the login session is valid.
        if (Login.checkSessionValid()) {
            MotuCrashReporter.getInstance().setUserNick(Login.getNick());
        }
    }
}
