/*
 * Hosts the app's bottom-tab main screen. It reads a tab configuration from an asset on a
 * background queue, fills missing fields from built-in defaults, and builds the tab pages on the
 * UI thread. Until that build finishes, onShowUI defers itself through mOnLoadModuleEndRunnable.
 * Until onShowUI completes, user-info events and new intents are queued in mDelayRunnable and
 * replayed later. Tab selection goes through showModulePage, which requires login for some tabs,
 * opens a popup instead of a page for the publish tab, and clears menu badges. Shared preferences
 * hold the guide, badge and last-use flags, and a Handler times the popups.
 */
package com.taobao.ishopping.main.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.module.ModuleFragment;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.FileUtils;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.IIndexService;
import com.taobao.ishopping.main.mtop.IndexServiceImpl;
import com.taobao.ishopping.main.mtop.pojo.index.PublishTip;
import com.taobao.ishopping.main.ui.feeds.FeedsFragment;
import com.taobao.ishopping.main.ui.frame.MainMenuFragment;
import com.taobao.ishopping.main.ui.frame.TabFragment;
import com.taobao.ishopping.main.ui.frame.TabPageItem;
import com.taobao.ishopping.main.ui.frame.TabResourceScheme;
import com.taobao.ishopping.main.ui.group.GroupFragment;
import com.taobao.ishopping.main.ui.recommend.RecommendFragment;
import com.taobao.ishopping.main.ui.user.UserFragment;
import com.taobao.ishopping.main.utils.PopupWindowHelper;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppUpdateService;
import com.taobao.ishopping.service.MainTabService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.PublishService;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.bean.CurrentUser;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.login4android.Login;
import com.taobao.statistic.CT;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MainFragment extends TabFragment implements ModuleFragment {

    public static final String MODULE_ITEM_ID_HOME = "feeds";
    public static final String MODULE_ITEM_ID_RECOMMEND = "recommend";
    public static final String MODULE_ITEM_ID_PUBLISH = "publish";
    public static final String MODULE_ITEM_ID_GROUP = "group";
    public static final String MODULE_ITEM_ID_USER = "user";

    /**
     * Default tab definitions keyed by module id; loadModuleConfig copies their fields into
     * configured items whose fields are null. The publish entry has no fragment class, because
     * showModulePage opens a popup for it instead of a page.
     */
    public static final Map<String, TabPageItem> MODULE_DEFAULT_MAP;

    static {
        MODULE_DEFAULT_MAP = new HashMap<String, TabPageItem>();
        MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_HOME, new TabPageItem(MODULE_ITEM_ID_HOME, FeedsFragment.class.getName(), "\u7231", TabResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_feeds)));
        MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_RECOMMEND, new TabPageItem(MODULE_ITEM_ID_RECOMMEND, RecommendFragment.class.getName(), "\u901b", TabResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_recommend)));
        MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_PUBLISH, new TabPageItem(MODULE_ITEM_ID_PUBLISH, null, "", TabResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_publish)));
        MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_GROUP, new TabPageItem(MODULE_ITEM_ID_GROUP, GroupFragment.class.getName(), "\u8857", TabResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_group)));
        MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_USER, new TabPageItem(MODULE_ITEM_ID_USER, UserFragment.class.getName(), "\u306e\u6211", TabResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_user)));
    }

    private final String TAG = MainFragment.class.getSimpleName();
    private final String MODULE_PAGE_CONFIG_PATH = "module_page";
    private final String SP_KEY_IS_SHOW_APP_GUIDE_TIP = "isShowAPPGuideTip";
    /**
     * All delayed guide and publish-tip callbacks post here, and onDestroy removes every pending
     * one at once.
     */
    private Handler mHandler = new Handler();
    /**
     * Actions that arrived before mIsShowUI became true; runDelayRunnable replays them once, then
     * clears the list.
     */
    private List<Runnable> mDelayRunnable = new ArrayList<Runnable>();
    /**
     * The publish popup currently on screen; its dismiss listener resets this to null so the next
     * publish tap can open a fresh one.
     */
    private PopupWindow mCurrentShowPopup;
    private IIndexService mIndexService;
    /**
     * Becomes true at the end of onShowUI; isShowLoading returns its negation, and deferred events
     * check it.
     */
    private boolean mIsShowUI = false;
    /**
     * Set on the UI thread only after the module pages are built; onShowUI returns false while it
     * is false.
     */
    private boolean mIsInitModuleEnd = false;
    private BroadcastReceiver mLoginReceiver;
    private final String SP_KEY_APP_USE_LAST_TIME = "appUseLastTime";
    private final String SP_KEY_HAS_GROUP_MENU_TIP = "hasGroupMenuTip";
    private final String SP_KEY_HAS_RECOMMEND_MENU_TIP = "hasRecommendMenuTip";
    /**
     * Holds a single deferred onShowUI call; a later assignment replaces an earlier one, and it
     * runs once module init ends.
     */
    private Runnable mOnLoadModuleEndRunnable;

    /**
     * 模块页面操作接口
     */
    MainTabService mModulePageContainer = new MainTabService() {

        @Override
        public void showModulePage(String moduleId) {
            MainFragment.this.showModulePage(moduleId);
        }

        @Override
        public boolean isShowLoading() {
            return MainFragment.this.isShowLoading();
        }

        @Override
        public boolean isShowInPage(Fragment fragment) {
            // Compares the fragment's runtime class name with the class name configured for the
            // tab now shown, so any instance of that class counts as shown.
            String clsName = fragment.getClass().getName();
            return clsName.equals(mCurrentShowModule.moduleClsName);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Proxy-backed index service, used only by queryPublishTip.
        mIndexService = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 读取模块配置文件
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                // Runs on the default-priority global queue, so the asset read and JSON parse stay
                // off the UI thread; the result is posted back inside loadModuleConfig.
                loadModuleConfig();
            }
        });
        return view;
    }

    /**
     * 加载配置好的模块
     */
    private void loadModuleConfig() {
        // If the asset is missing or parses to null, nothing further happens: mIsInitModuleEnd
        // stays false and onShowUI keeps deferring.
        String appConfigStr = FileUtils.readFileFormAsset(getActivity(), MODULE_PAGE_CONFIG_PATH);
        if (appConfigStr != null) {
            final List<TabPageItem> moduleList = JSON.parseArray(appConfigStr, TabPageItem.class);
            if (moduleList != null) {
                for (TabPageItem item : moduleList) {

                    // Only ids found in the default map are merged, field by field, and only where
                    // the configured value is null. For example, a config entry with just moduleId
                    // "group" receives GroupFragment's class name, page name and icon. Items with
                    // unknown ids are kept exactly as parsed.
                    TabPageItem defaultItem = getDefaultModuleItem(item.moduleId);
                    if (defaultItem != null) {
                        item.moduleClsName = item.moduleClsName != null ? item.moduleClsName
                                : defaultItem.moduleClsName;
                        item.pageName = item.pageName != null ? item.pageName : defaultItem.pageName;
                        item.pageIconPath = item.pageIconPath != null ? item.pageIconPath : defaultItem.pageIconPath;
                    }
                }

                // 更新UI并回调 onLoadModuleSuccess
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed while parsing ran in the
                        // background, in which case the pages are not built.
                        if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                            // The order matters: pages are built, then the listener and initial
                            // pages are set, the service is registered, and the flag is set. The
                            // deferred onShowUI runs last, because it checks mIsInitModuleEnd and
                            // would only defer itself again if the flag were still false.
                            initModulePage(moduleList);
                            onLoadModuleSuccess();
                            // 注册模块页面中转服务
                            ModuleService.registerService(MainTabService.class, mModulePageContainer);
                            mIsInitModuleEnd = true;
                            if (mOnLoadModuleEndRunnable != null) {
                                mOnLoadModuleEndRunnable.run();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 模块加载成功回调
     */
    private void onLoadModuleSuccess() {
        setOnMenuSelectedListener(mMenuSelectedListener);
        // Recommend is requested first and home last. If recommend's badge is showing, this call
        // also clears it through dismissRecomendMenuTip.
        showModulePage(MODULE_ITEM_ID_RECOMMEND);
        showModulePage(MODULE_ITEM_ID_HOME);
    }

    @Override
    public boolean onShowUI() {

        // Returns false and stores a retry. The runnable posted by loadModuleConfig calls onShowUI
        // again after the modules exist.
        if (!mIsInitModuleEnd) {
            mOnLoadModuleEndRunnable= new Runnable() {
                @Override
                public void run() {

                    onShowUI();
                }
            };
            return false;
        }
        super.onShowUI();

        // The badge check must come before recordAppUseTime, because it compares the stored
        // last-use time with now. Recording first would always look like the same day.
        checkShowRecommendMenuTip();

        recordAppUseTime();

        // The guide flag is written true only after the second guide step ends, so every onShowUI
        // schedules the guide until then.
        boolean isShowGuide = SPHelper.getBoolean(SP_KEY_IS_SHOW_APP_GUIDE_TIP);

        if (!isShowGuide) {
            // 延迟500毫秒
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                        queryPublishTip();
                        showGuidePopup(0);
                    }
                }
            }, 500);
        }
        // The flag is set before replaying queued runnables, so eventUserInfo and onNewIntent take
        // their direct path instead of queueing themselves again.
        mIsShowUI = true;
        runDelayRunnable();
        // Handles any jump URL carried by the intent that launched the activity.
        jump(getActivity().getIntent());

        checkUpdate();
        return true;
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        AppUpdateService updateService = ModuleService.getService(AppUpdateService.class);
        // The update service may not be registered; in that case the update check is skipped.
        if (updateService != null) {
            updateService.checkUpdate(getContext().getApplicationContext());
        }
    }

    private void runDelayRunnable() {
        if (mDelayRunnable.size() == 0) {
            return;
        }
        // Iterates a copy and clears the original first, so a runnable that queues another one
        // cannot alter the list being looped over.
        List<Runnable> list = new ArrayList<Runnable>(mDelayRunnable);
        mDelayRunnable.clear();
        for (Runnable runnable : list) {
            runnable.run();
        }
    }

    private void addDelayRunnable(Runnable runnable) {
        mDelayRunnable.add(runnable);
    }

    @Override
    public boolean showModulePage(final String moduleId) {
        boolean shown = false;
        if (MiniCommonUtil.checkActivityDestroy(getActivity())) {
            return shown;
        }

        // The user, group and publish tabs need login. When logged out, the login callback retries
        // with the same id on success, and this call returns false.
        if ((MODULE_ITEM_ID_USER.equals(moduleId)
                || MODULE_ITEM_ID_GROUP.equals(moduleId)
                || MODULE_ITEM_ID_PUBLISH.equals(moduleId)) && !UserManager.getInstance().isLogin()) {

            // 需要登录
            UserManager.getInstance().needLogin(
                    new LoginCallBack() {
                        @Override
                        public void onSuccess() {
                            showModulePage(moduleId);
                        }
                    });
        } else {

            // Publish never switches the page; it opens the publish popup and still reports true.
            if (MODULE_ITEM_ID_PUBLISH.equals(moduleId)) {
                showPublishPopup();
                shown = true;
            } else {
                // Opening the group or recommend tab clears that tab's badge before the page is
                // shown.
                if (MODULE_ITEM_ID_GROUP.equals(moduleId)) {
                    dismissGroupMenuTip();
                } else if (MODULE_ITEM_ID_RECOMMEND.equals(moduleId)) {
                    dismissRecomendMenuTip();
                }
                shown = super.showModulePage(moduleId);
            }
        }

        return shown;
    }

    private void showPublishPopup() {

        // A new popup is requested only when none is open, so repeated taps do not stack publish
        // popups.
        if (mCurrentShowPopup == null || !mCurrentShowPopup.isShowing()) {
            mCurrentShowPopup = ModuleService.getService(PublishService.class).showPublishPopup(getView());
            if (mCurrentShowPopup != null) {
                mCurrentShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mCurrentShowPopup = null;
                    }
                });
            }
        }

    }

    /**
     * 菜单切换监听
     */
    MainMenuFragment.OnMenuSelectedListener mMenuSelectedListener = new MainMenuFragment.OnMenuSelectedListener() {
        @Override
        public void onMenuSelected(View targetView, String moduleId) {
            // Every menu selection both switches the tab and logs the click on a background queue.
            showModulePage(moduleId);
            recordUTModuleClick(moduleId);
        }
    };

    @Subscribe
    public void eventLogout(EventHelper.EventLogout event) {

        // After logout, it leaves any tab that needs login.
        checkLoginTab();
    }

    @Subscribe
    public void eventUserInfo(final EventHelper.EventUserInfoUpdate event) {

        // Only acts while logged in. Before the UI is shown, the event is queued and replayed by
        // runDelayRunnable.
        if (UserManager.getInstance().isLogin()) {

            if (!mIsShowUI) {
                addDelayRunnable(new Runnable() {
                    @Override
                    public void run() {
                        eventUserInfo(event);
                    }
                });
            } else {
                checkGroupMenuTip();
                queryPublishTip();
            }
        }
    }

    public void checkLoginTab() {

        // Only user and group are checked, because publish is a popup and never becomes the
        // current module.
        TabPageItem item = getCurrentShowModule();
        String moduleId = item.moduleId;

        if (MODULE_ITEM_ID_USER.equals(moduleId)
                || MODULE_ITEM_ID_GROUP.equals(moduleId)) {

            // 非登录页面 强制切换到广场页面
            showModulePage(MODULE_ITEM_ID_HOME);
        }
    }

    /**
     * 检测是否显示推荐tip
     */
    private void checkShowRecommendMenuTip() {

        // The recommend badge flag persists: it is set on the first show of a new day and stays
        // until the recommend tab is opened. For example, last use yesterday at 23:00 and now
        // 09:00 gives a different day, so the flag is stored and the badge shown. On the same day
        // with the flag false, the badge is hidden.
        boolean hasMenuTip = SPHelper.getBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP);

        if (hasMenuTip) {

            showMenuTip(MODULE_ITEM_ID_RECOMMEND, true);
        } else {

            long appUseLastTime = SPHelper.getLong(SP_KEY_APP_USE_LAST_TIME);
            long currentTIme = new Date().getTime();
            if (!MiniCommonUtil.isSameDay(appUseLastTime, currentTIme)) {

                SPHelper.putBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP, true);
                showMenuTip(MODULE_ITEM_ID_RECOMMEND, true);
            } else {

                showMenuTip(MODULE_ITEM_ID_RECOMMEND, false);
            }
        }
    }

    private void checkGroupMenuTip() {

        // The group badge is updated only when group is not the current tab. A count of 3 shows
        // it, and 0 hides it.
        if (mCurrentShowModule == null || !MODULE_ITEM_ID_GROUP.equals(mCurrentShowModule.moduleId)) {

            int tip = CurrentUser.instance().getGroupUpdateCnt();
            showMenuTip(MODULE_ITEM_ID_GROUP, tip > 0);
        }
    }

    private void dismissRecomendMenuTip() {

        // Acts only while the badge is showing, so the preference is written once per badge rather
        // than on every tab visit.
        if (isShowMenuTip(MODULE_ITEM_ID_RECOMMEND)) {

            SPHelper.putBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP, false);
            showMenuTip(MODULE_ITEM_ID_RECOMMEND, false);
        }
    }

    private void dismissGroupMenuTip() {
        if (isShowMenuTip(MODULE_ITEM_ID_GROUP)) {

            // Resets the user's group update count, so a later checkGroupMenuTip sees 0 and keeps
            // the badge hidden.
            CurrentUser.instance().setGroupUpdateCnt(0);

            SPHelper.putBoolean(SP_KEY_HAS_GROUP_MENU_TIP, false);
            showMenuTip(MODULE_ITEM_ID_GROUP, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending guide timers and publish-tip dismissals, so they cannot run against a
        // destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void recordAppUseTime() {

        SPHelper.putLong(SP_KEY_APP_USE_LAST_TIME, new Date().getTime());
    }

    /**
     * Step 0 shows the recommend tip, and any other step shows the group tip. Each step ends on a
     * tap or after 6000 ms. Step 0 chains to step 1, and the end of step 1 stores the guide-shown
     * flag.
     */
    private void showGuidePopup(final int step) {
        if (MiniCommonUtil.checkActivityDestroy(getActivity())) {
            return;
        }

        LogTimber.d("showGuidePopup step:" + step);

        if (MiniCommonUtil.checkActivityDestroy(getActivity())) {
            return;
        }

        int tipImgId;
        String moduleId;
        if (step == 0) {
            tipImgId = R.drawable.img_popup_recommend_tip;
            moduleId = MODULE_ITEM_ID_RECOMMEND;
        } else {
            tipImgId = R.drawable.img_popup_street_tip;
            moduleId = MODULE_ITEM_ID_GROUP;
        }

        ImageView imageView = (ImageView) getLayoutInflater(null).inflate(R.layout.popup_image_tip, null);
        imageView.setImageResource(tipImgId);

        View anchorView = findMenuView(moduleId);

        // The tip image is anchored to the menu view of the tab it points at.
        final PopupWindow popupWindow = PopupWindowHelper.showPopMenu(imageView, anchorView
                , false
                , true
                , true
                , R.style.guang_fadeAnimation
                , Gravity.TOP
                , LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT
                , 0
                , 0
        );

        // The timer checks isShowing, so if a tap already dismissed the popup, the timer does
        // nothing and step 1 is not started twice.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MiniCommonUtil.checkActivityDestroy(getActivity()) && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                    if (step == 0) {
                        showGuidePopup(1);
                    } else {
                        SPHelper.putBoolean(SP_KEY_IS_SHOW_APP_GUIDE_TIP, true);
                    }
                }
            }
        }, 6000);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogTimber.d("showGuidePopup dismiss step:" + step);
                // The same isShowing check keeps a tap from chaining after the timer has already
                // advanced the step.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();

                    if (step == 0) {
                        showGuidePopup(1);
                    } else {
                        SPHelper.putBoolean(SP_KEY_IS_SHOW_APP_GUIDE_TIP, true);
                    }
                }
            }
        });
    }


    private void queryPublishTip() {

        // The tip is queried only when the login session is valid.
        if (Login.checkSessionValid()) {

            mIndexService.queryPublishTip(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                    // Response data is cast to PublishTip; a null or empty result list shows
                    // nothing.
                    PublishTip publishTip = (PublishTip) baseOutDo.getData();
                    List<PublishTip.TipItem> tips = publishTip.getResult();

                    if (tips == null || tips.size() == 0) {
                        return;
                    }

                    View view = getLayoutInflater(null).inflate(R.layout.frame_publish_tip, null);

                    // There are three fixed image slots. All start hidden, then the first
                    // min(size, 3) are filled. With 5 tips, 3 are shown; with 2 tips, the first
                    // two are shown and the third stays gone.
                    TUrlImageView[] publishTipImg = new TUrlImageView[]{
                            (TUrlImageView) view.findViewById(R.id.publish_tip_1),
                            (TUrlImageView) view.findViewById(R.id.publish_tip_2),
                            (TUrlImageView) view.findViewById(R.id.publish_tip_3)
                    };

                    publishTipImg[0].setVisibility(View.GONE);
                    publishTipImg[1].setVisibility(View.GONE);
                    publishTipImg[2].setVisibility(View.GONE);

                    int showSize;
                    if (tips.size() > publishTipImg.length) {

                        showSize = publishTipImg.length;
                    } else {

                        showSize = tips.size();
                    }

                    for (int i = 0; i < showSize; i++) {

                        PublishTip.TipItem item = tips.get(i);
                        TUrlImageView bindImgView = publishTipImg[i];

                        bindImgView.setVisibility(View.VISIBLE);
                        bindImgView.setPlaceHoldImageResId(R.drawable.guang_common_pic_defult_placeholder);
                        bindImgView.setErrorImageResId(R.drawable.guang_common_pic_defult_placeholder);
                        // The picture URL passes through urlAddHttp before it is loaded.
                        bindImgView.setImageUrl(MiniCommonUtil.urlAddHttp(item.getPicUrl()));
                    }

                    View anchorView = findMenuView(MODULE_ITEM_ID_PUBLISH);

                    // The negated margin dimension is passed as the popup's vertical offset from
                    // the publish menu view.
                    int offsetY = -(int) getResources().getDimension(R.dimen.guang_common_margin_12);
                    final PopupWindow popupWindow = PopupWindowHelper.showPopMenu(view, anchorView
                            , false
                            , true
                            , false
                            , R.style.guang_fadeAnimation
                            , Gravity.TOP
                            , LayoutParams.WRAP_CONTENT
                            , LayoutParams.WRAP_CONTENT
                            , 0
                            , offsetY
                    );

                    // This popup has no tap handler; it is dismissed after 5000 ms if the activity
                    // is still alive.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                                popupWindow.dismiss();
                            }
                        }
                    }, 5000);
                }

                // Failures are ignored, and no tip is shown.
                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {

                }
            });
        }

    }

    @Override
    protected boolean isShowLoading() {

        // Loading is reported until onShowUI has completed.
        return !mIsShowUI;
    }

    /**
     * 根据模块id返回模块默认值
     */
    private TabPageItem getDefaultModuleItem(String id) {

        return MODULE_DEFAULT_MAP.get(id);
    }

    /**
     * The time of the back press that last showed the exit toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onBackPressed() {

        // First press, or any press more than 2000 ms after the last toast, shows the toast,
        // records the time and consumes the event. For example, a press at t=10000 shows the
        // toast; a press at 11500 is 1500 ms later, so it returns false and default back handling
        // runs.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toaster.show(getActivity(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
            return true;
        } else {
            // 走默认逻辑
            return false;
        }
    }

    private void recordUTModuleClick(final String moduleId) {

        // Maps the module id to a tracking name on the low-priority queue. An unknown id is sent
        // with a null name.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.LOW).async(new Runnable() {
            @Override
            public void run() {
                String utName = null;
                if (MainFragment.MODULE_ITEM_ID_HOME.equals(moduleId)) {
                    utName = "Home";
                } else if (MainFragment.MODULE_ITEM_ID_RECOMMEND.equals(moduleId)) {
                    utName = "Buy";
                } else if (MainFragment.MODULE_ITEM_ID_GROUP.equals(moduleId)) {
                    utName = "Group";
                } else if (MainFragment.MODULE_ITEM_ID_USER.equals(moduleId)) {
                    utName = "Me";
                } else if (MainFragment.MODULE_ITEM_ID_PUBLISH.equals(moduleId)) {
                    utName = "Publish";
                }
                UserTracker.ctrlClicked("Page_Guang_Home", CT.Button, utName);
            }
        });
    }

    @Override
    public boolean isInitEnd() {
        // Reports whether the module pages have been built.
        return mIsInitModuleEnd;
    }

    @Override
    public void onShowMainUI() {
        // The boolean result is dropped; if init has not ended, onShowUI stores its own retry.
        this.onShowUI();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Before the UI is shown, the same intent is queued and replayed later by
        // runDelayRunnable.
        if (!mIsShowUI) {
            addDelayRunnable(new Runnable() {
                @Override
                public void run() {
                    onNewIntent(intent);
                }
            });
            return;
        }

        // An optional extra selects a tab before the intent's jump URL is handled.
        String moduleId = intent.getStringExtra("modulePageId");
        if (moduleId != null) {
            showModulePage(moduleId);
        }
        jump(intent);
        String action = intent.getAction();
        // For this specific SDK action, a broadcast is sent with the same action and extras.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(action)) {
            Intent broadIntent = new Intent();
            broadIntent.putExtras(intent.getExtras());
            broadIntent.setAction(action);
            getActivity().sendBroadcast(broadIntent);
        }
    }

    private void statisticJumpFromType(final int type, Bundle bundle) {

        // 来自推送
        if (type == 1) {

            // Type 1 is push. It sets properties for the next tracked page and reports the push
            // message click using the messageId extra.
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("source_from", "push");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
            String msgId = bundle.getString("messageId");
            TaobaoRegister.clickMessage(IShoppingApplication.getApplication(), msgId, "");
        }
    }

    private void jump(Intent intent) {
        try {
            // Any exception from parsing, decoding or forwarding is only logged, so a malformed
            // intent cannot break onShowUI or onNewIntent.
            NavHelper.MainPage mainPage = NavHelper.MainPage.parse(intent);

            String url = mainPage.jumpUrl;
            if (!TextUtils.isEmpty(url)) {
                // The jump URL arrives hex-encoded and is decoded before forwarding.
                url = HexUtil.decode(url);
                NavHelper.forwardUrl(getActivity(), url, true);
            }
            final int formType = mainPage.jumpFrom;
            final Bundle bundle = intent.getExtras();

            // A jump source of -1 means none; any other source is reported on the background queue
            // with the intent's extras.
            if (formType != -1) {
                // 跳转来源不为“无”，上报跳转来源
                DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
                    @Override
                    public void run() {
                        statisticJumpFromType(formType, bundle);
                    }
                });
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }

    }
}
