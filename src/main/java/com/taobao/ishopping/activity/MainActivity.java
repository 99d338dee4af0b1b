/*
 * Runs the app's launch flow. A splash fragment from the layout does startup work, and this
 * activity responds through its callback. When initialization completes, the activity adds the
 * main fragment. When the splash finishes, it checks for updates, shows the main UI and follows
 * any jump carried in the launch intent. Two flags record these stages, and later intents, back
 * presses and teardown check them before touching the main fragment. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, keeps the image loader's static Wi-Fi flag
 * current.
 */
package com.taobao.ishopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.IShoppingInitConfig;
import com.taobao.ishopping.R;
import com.taobao.ishopping.base.IRecyleImageContainner;
import com.taobao.ishopping.update.InitUpdateCallback;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.NetWorkUtils;
import com.taobao.ishopping.util.ResourceLocatorUtil;
import com.taobao.ishopping.util.Toaster;
import com.taobao.login4android.Login;

/**
 * 主页Activity，引导页及主页fragment均包含在其中
 * 
 */
public class MainActivity extends BaseActivity implements IRecyleImageContainner {

    /**
     * Intent extra holding one of the module ids below; onNewIntent hands it to
     * MainFragment.showModulePage.
     */
    public static final String EXTRA_SHOW_MODULE_PAGE = "TabPageIndex";
    // 各tab对应的moduleId
    public static final String MODULE_ITEM_ID_HOME = "feeds";
    public static final String MODULE_ITEM_ID_RECOMMEND = "recommend";

    public static final String MODULE_ITEM_ID_PUBLISH = "publish";
    public static final String MODULE_ITEM_ID_GROUP = "group";
    public static final String MODULE_ITEM_ID_USER = "user";

    private SplashFragment mSplashFragment;
    private MainFragment mMainFragment = null;
    /**
     * Set only after the main fragment is added and the IM util initialized, so onDestroy tears
     * these down only when they were set up.
     */
    private boolean mIsInitCompeted = false; // 首次启动主页面初始化过程是否完成
    /**
     * Guards every later use of mMainFragment in onNewIntent and onBackPressed, since that field
     * stays null until onInitCompleted runs.
     */
    private boolean mIsSplashFinish = false;

    /**
     * 网络变化广播
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked on each connectivity broadcast and stored statically, so image loading can
            // read it without a context.
            boolean isWifi = NetWorkUtils.isWiFi(context);
            ImageLoaderHelper.sIsNetworkWifi = isWifi;
        }
    };;

    SplashFragment.SplashCallback mSplashCallback = new SplashFragment.SplashCallback() {

        @Override
        public void onInitCompleted() {
            // 初始化完成，添加主页
            mMainFragment = new MainFragment();
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, accepting that the transaction may not survive a restore.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_main, mMainFragment)
                    .commitAllowingStateLoss();
            IShoppingInitConfig.getInstance().initIMUtil();
            mIsInitCompeted = true;
        }

        @Override
        public void onSplashFinish() {
            checkUpdate();
            // Assumes onInitCompleted already ran; otherwise mMainFragment would still be null
            // here.
            mMainFragment.onShowUI();
            mIsSplashFinish = true;
            setInitEnd(true);
            // 跳转到intent中传递的内容
            jump();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps saved fragment state from being
        // restored, so startup always begins from the layout's splash.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mSplashFragment = (SplashFragment)getSupportFragmentManager().findFragmentById(
                R.id.fragment_splash);
        mSplashFragment.setSplashCallback(mSplashCallback);

        setInitEnd(false);
        setNeedBaseUT(false);

        // 注册网络变化监听
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, intentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents arriving before the splash finishes are dropped, not stored. setIntent below
        // makes jump read this newest intent.
        if (mIsSplashFinish) {
            String moduleId = intent.getStringExtra(EXTRA_SHOW_MODULE_PAGE);
            if (moduleId != null) {
                mMainFragment.showModulePage(moduleId);
            }
            setIntent(intent);
            jump();
        }
    }

    /**
     * Opens the bundle's "uri" when it is non-empty, and sends any "formType" other than -1 to a
     * background queue. getInt yields 0 for a missing key, so a bundle carrying only a uri still
     * runs handleJumpFormType with 0. Any exception is logged and swallowed.
     */
    private void jump() {
        try {
            final Bundle bundle = getIntent().getBundleExtra("inlineBundle");
            if (bundle != null) {
                String uri = bundle.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    ResourceLocatorUtil.Jump(this, uri);
                }

                final int formType = bundle.getInt("formType");

                if (formType != -1) {
                    DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(
                            new Runnable() {

                                @Override
                                public void run() {
                                    ResourceLocatorUtil.handleJumpFormType(formType, bundle);
                                }
                            });
                }
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImageLoaderHelper.clearMemoryCache();

        // 注销网络监听
        unregisterReceiver(mNetworkReceiver);
        // Mirrors onInitCompleted and the update check: cleanup happens only once startup has set
        // things up.
        if (mIsInitCompeted) {
            IShoppingInitConfig.getInstance().destroyIMUtil();
            UpdateManager.getInstance().setCallback(null);
        }
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if (!mIsSplashFinish) {
            super.onBackPressed();
        } else {
            if (!mMainFragment.onBackPressed()) {
                // Double-press exit. exitTime starts at 0, so the first unconsumed press always
                // shows the toast. For presses at 10000 and 11500 ms, the gap of 1500 is at most
                // 2000, so the second press exits.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toaster.show(this, "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // 更新请求参数设置
        UpdateRequestParams params = new UpdateRequestParams();
        // 用户ID
        params.put("param_user_id", Login.getUserId());
        // 设备品牌型号
        params.put("param_brand", Build.BRAND);
        params.put("param_model", Build.MODEL);
        // Sends the user id, brand and model as update parameters, using the application context
        // so the request does not hold this activity.
        Update4MTL.getInstance().execute(getApplicationContext(), params,
                new InitUpdateCallback(this, true));
    }

    /**
     * Empty image-container hooks; this activity does nothing on recycle or resume.
     */
    @Override
    public void onRecyleImage() {
    }

    @Override
    public void onResumeImage() {

    }
}
