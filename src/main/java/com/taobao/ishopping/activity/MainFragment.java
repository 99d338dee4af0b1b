/*
 * Builds the bottom-tab home screen: when the view is created, it reads a module list from an
 * asset on a background queue. It fills each entry's missing fields from a built-in default table,
 * then builds the tabs on the UI thread and shows the recommend and feeds modules in turn. Every
 * tab request goes through showModulePage: user, group and publish need a login, publish opens a
 * popup, and other tabs clear their badge before the base class switches pages. Tab badges and a
 * two-step guide popup are driven by saved preferences when the UI is shown, and user-info events
 * that arrive earlier are queued until onShowUI. A page container is registered with
 * ModulePageManager so other code can switch tabs, including after a login finishes.
 */
package com.taobao.ishopping.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.loginbusiness.DefaultLoginBroadcastReceiver;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.feeds.FeedsFragment;
import com.taobao.ishopping.activity.frame.MainMenuFragment;
import com.taobao.ishopping.activity.frame.ModulePageItem;
import com.taobao.ishopping.activity.frame.ModulePageManager;
import com.taobao.ishopping.activity.frame.ModuleResourceScheme;
import com.taobao.ishopping.activity.frame.TabFragment;
import com.taobao.ishopping.activity.group.GroupFragment;
import com.taobao.ishopping.ishopping_publish_core.view.PublishPopupWindow;
import com.taobao.ishopping.activity.home.RecommendFragment;
import com.taobao.ishopping.activity.user.UserFragment;
import com.taobao.ishopping.biz.login.User;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.impl.IndexServiceImpl;
import com.taobao.ishopping.service.pojo.index.list.PublishTip;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.FileUtils;
import com.taobao.ishopping.util.HomePageDataCacheHelper;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.SPHelper;
import com.taobao.ishopping.view.PopupWindowHelper;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * home page layout, the module pages are loaded from the asset module config
 * and merged with the default modules
 */
public class MainFragment extends TabFragment {

  private final String TAG = MainFragment.class.getSimpleName();

  /**
   * Module ids that key the default table and the asset config; showModulePage, the badge methods
   * and the click statistics all compare against these strings.
   */
  public static final String MODULE_ITEM_ID_HOME = "feeds";
  public static final String MODULE_ITEM_ID_RECOMMEND = "recommend";
  public static final String MODULE_ITEM_ID_GROUP = "group";
  public static final String MODULE_ITEM_ID_USER = "user";
  public static final String MODULE_ITEM_ID_PUBLISH = "publish";


  //default modules, merged with the module config by moduleId
  public static final Map<String, ModulePageItem> MODULE_DEFAULT_MAP = new HashMap<String, ModulePageItem>();

  static {
    // Each default holds a module id, a fragment class name, a tab title and a drawable id wrapped
    // by ModuleResourceScheme.
    MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_HOME, new ModulePageItem(MODULE_ITEM_ID_HOME, FeedsFragment.class.getName(), "爱", ModuleResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_feeds)));
    MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_RECOMMEND, new ModulePageItem(MODULE_ITEM_ID_RECOMMEND, RecommendFragment.class.getName(), "逛", ModuleResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_recommend)));
    // Publish has no fragment class and an empty title, because selecting it opens a popup instead
    // of a page.
    MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_PUBLISH, new ModulePageItem(MODULE_ITEM_ID_PUBLISH, null, "", ModuleResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_publish)));
    MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_GROUP, new ModulePageItem(MODULE_ITEM_ID_GROUP, GroupFragment.class.getName(), "街", ModuleResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_group)));
    MODULE_DEFAULT_MAP.put(MODULE_ITEM_ID_USER, new ModulePageItem(MODULE_ITEM_ID_USER, UserFragment.class.getName(), "の我", ModuleResourceScheme.DRAWABLE_RES_ID.wrap(R.drawable.bottom_icon_user)));
  }

  public MainFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The service is created here, before any view exists, so queryPublishTip always finds it when
    // the UI is shown.
    mIndexService = new IndexServiceImpl();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Reading and parsing the config happen off the UI thread; the view is returned at once, and
    // tabs appear only when loadModuleConfig posts back.
    DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
      @Override
      public void run() {
        loadModuleConfig();
      }
    });
    return view;
  }

  /**
   * Asset file read by loadModuleConfig; its content must parse as a JSON array of ModulePageItem.
   */
  final private String MODULE_PAGE_CONFIG_PATH = "module_page";

  /**
   * load module config in background thread
   */
  private void loadModuleConfig() {
    //read module config from asset path
    String appConfigStr = FileUtils.readFileFormAsset(getActivity(), MODULE_PAGE_CONFIG_PATH);
    // If the asset can't be read or parses to null, this fragment never calls initModulePage or
    // attaches its menu listener.
    if (appConfigStr != null) {
      final List<ModulePageItem> moduleList = JSON.parseArray(appConfigStr, ModulePageItem.class);
      //merge module config with default module
      if (moduleList != null) {
        for (ModulePageItem item : moduleList) {
          // Merge rule: config values win and only null fields take the default, so an empty
          // string from the config is kept. For example, a config item with moduleId "group" and
          // no pageName gets the group fragment class and title from the default. Ids not in the
          // default table keep their config values unchanged.
          ModulePageItem defaultItem = getDefaultModuleItem(item.moduleId);
          if (defaultItem != null) {
            item.moduleClsName = item.moduleClsName != null ? item.moduleClsName : defaultItem.moduleClsName;
            item.pageName = item.pageName != null ? item.pageName : defaultItem.pageName;
            item.pageIconPath = item.pageIconPath != null ? item.pageIconPath : defaultItem.pageIconPath;
          }
        }
        // Back on the UI thread, checkDestroyed covers the fragment going away during the
        // background read. Tabs are built before any tab is shown, and the container is registered
        // last, so outside callers reach this fragment only after the tabs exist.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!checkDestroyed()) {
              initModulePage(moduleList);
              onLoadModuleSuccess();
              ModulePageManager.setModulePageContainer(mModulePageContainer);
            }
          }
        });
      }
    }
  }


  /**
   * after load module success, set menu click listener, and select the recommend tab and after feed tab
   */
  private void onLoadModuleSuccess() {
    // Taps are handled here only after the modules exist. Recommend is shown first and feeds
    // second, so feeds is the tab left selected; showing recommend also runs
    // dismissRecomendMenuTip, which clears its badge if one is already up.
    setOnMenuSelectedListener(mMenuSelectedListener);
    showModulePage(MODULE_ITEM_ID_RECOMMEND);
    showModulePage(MODULE_ITEM_ID_HOME);
  }

  /**
   * Set to true once both guide steps finish; while it is false, each onShowUI schedules the guide
   * again.
   */
  private final String SP_KEY_IS_SHOW_APP_GUIDE_TIP = "isShowAPPGuideTip";
  /**
   * All guide steps and tip auto-dismissals are posted here, so onDestroy can drop every pending
   * one with a single call.
   */
  private Handler mHandler = new Handler();

  /**
   * Publish popup currently open; its dismiss listener clears it so the next publish tap can open
   * a new one.
   */
  private PopupWindow mCurrentShowPopup; //current show popup window

  /**
   * Work deferred until the UI is shown; eventUserInfo fills it and runDelayRunnable drains it.
   */
  private List<Runnable> mDelayRunnable = new ArrayList<Runnable>();

  /**
   * Set in onShowUI and never reset in this class; decides whether user-info events run now or
   * wait, and makes the page container report loading while false.
   */
  private boolean mIsShowUI = false;

  @Override
  public void onShowUI() {
    // The flag is set before the queue is drained, so a re-run eventUserInfo does its work instead
    // of queueing itself again.
    mIsShowUI = true;
    super.onShowUI();
    // The recommend badge check reads the last-use time before recordAppUseTime overwrites it;
    // swapping the two calls would always compare today with today.
    checkShowRecommendMenuTip();
    recordAppUseTime();
    boolean isShowGuide = SPHelper.getBoolean(SP_KEY_IS_SHOW_APP_GUIDE_TIP);
    if (!isShowGuide) {
      // After a one-second delay the same task both asks for publish tips and starts the guide, so
      // the tip query here happens only while the guide flag is false.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          queryPublishTip();
          showGuidePopup(0);
        }
      }, 1000);

    }
    // Queued events run last, after the badges for this showing are set.
    runDelayRunnable();
  }

  private void runDelayRunnable() {
    if (mDelayRunnable.size() != 0) {
      // The list is copied and cleared before running, so a task that queues more work doesn't
      // change the list being looped over, and each queued task runs once.
      List<Runnable> list = new ArrayList<Runnable>(mDelayRunnable);
      mDelayRunnable.clear();
      for (Runnable runnable : list) {
        runnable.run();
      }
    }
  }

  private void addDelayRunnable(Runnable runnable) {
    mDelayRunnable.add(runnable);
  }

  @Override
  public boolean showModulePage(String moduleId) {
    // Returns true when the publish popup is requested or when the base class reports a switch;
    // false when destroyed or when a login is needed.
    boolean flag = false;
    if (!checkDestroyed()) {
      LogTimber.w("showModulePage " + moduleId);
      // The login check comes first, so publish also needs a login; without one, the request goes
      // to the login flow and no tab switches here.
      if ((MODULE_ITEM_ID_USER.equals(moduleId) || MODULE_ITEM_ID_GROUP.equals(moduleId) || MODULE_ITEM_ID_PUBLISH.equals(moduleId)) && !UserLogin.instance().isLogin()) {
        loginAfterShowModule(moduleId);
      } else if (MODULE_ITEM_ID_PUBLISH.equals(moduleId)) {
        showPublishPopup();
        flag = true;
      } else {
        //如果选择街，就不再显示街tip
        if (MODULE_ITEM_ID_GROUP.equals(moduleId)) {
          dismissGroupMenuTip();
        } else if (MODULE_ITEM_ID_RECOMMEND.equals(moduleId)) {
          dismissRecomendMenuTip();
        }
        flag = super.showModulePage(moduleId);
      }
    }
    return flag;
  }

  private void showPublishPopup() {
    // Guard against stacking a second popup when publish is tapped while one is still showing.
    if (mCurrentShowPopup == null || !mCurrentShowPopup.isShowing()) {
      mCurrentShowPopup = PublishPopupWindow.show(getView());
      mCurrentShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          mCurrentShowPopup = null;
        }
      });
    }
  }

  @Subscribe
  public void eventLogout(EventHelper.EventLogout event) {
    // After logout, a user or group tab falls back to feeds; recommend and feeds stay as they are.
    checkLoginTab();
  }

  @Subscribe
  public void eventUserInfo(final EventHelper.EventUserInfoUpdate event) {
    // Events before onShowUI wrap themselves and wait; each early event adds its own entry and
    // runs once after the UI is shown.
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

  public void checkLoginTab() {
    ModulePageItem item = getCurrentShowModule();
    String moduleId = item.moduleId;
    if (MODULE_ITEM_ID_USER.equals(moduleId) || MODULE_ITEM_ID_GROUP.equals(moduleId)) {
      showModulePage(MODULE_ITEM_ID_HOME);
    }
  }

  private final String SP_KEY_APP_USE_LAST_TIME = "appUseLastTime";
  private final String SP_KEY_HAS_GROUP_MENU_TIP = "hasGroupMenuTip";
  private final String SP_KEY_HAS_RECOMMEND_MENU_TIP = "hasRecommendMenuTip";

  /**
   * Once the saved flag is set, the recommend badge shows on every showing until the recommend tab
   * is opened. Otherwise the flag is set the first time the UI is shown on a different calendar
   * day from the last recorded use. Example: last use yesterday at 23:00, now 08:00, not the same
   * day, so the flag is stored and the badge shown.
   */
  private void checkShowRecommendMenuTip() {
    boolean hasMenuTip = SPHelper.getBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP);
    if (hasMenuTip) {
      showMenuTip(MODULE_ITEM_ID_RECOMMEND, true);
    } else {
      long appUseLastTime = SPHelper.getLong(SP_KEY_APP_USE_LAST_TIME);
      long currentTIme = new Date().getTime();
      if (!CommonUtil.isSameDay(appUseLastTime, currentTIme)) {
        SPHelper.putBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP, true);
        showMenuTip(MODULE_ITEM_ID_RECOMMEND, true);
      } else {
        showMenuTip(MODULE_ITEM_ID_RECOMMEND, false);
      }
    }
  }

  private void checkGroupMenuTip() {
    //如果依然是选择街tab，就不再显示街tip
    if (mCurrentShowModule == null || !MODULE_ITEM_ID_GROUP.equals(mCurrentShowModule.moduleId)) {
      // Sums the user's group update count and the cache helper's extra number; a total above zero
      // shows the badge, and zero hides it. For example, 0 + 2 shows the group badge.
      int tip = User.instance().getGroupUpdateCnt() + HomePageDataCacheHelper.instance().getFakeGroupUpdateNum();
      showMenuTip(MODULE_ITEM_ID_GROUP, tip > 0);
    }
  }

  /**
   * The stored flag is cleared only when the badge is visible, so the next check falls back to the
   * day comparison.
   */
  private void dismissRecomendMenuTip() {
    if (isShowMenuTip(MODULE_ITEM_ID_RECOMMEND)) {
      SPHelper.putBoolean(SP_KEY_HAS_RECOMMEND_MENU_TIP, false);
      showMenuTip(MODULE_ITEM_ID_RECOMMEND, false);
    }
  }

  private void dismissGroupMenuTip() {
    if (isShowMenuTip(MODULE_ITEM_ID_GROUP)) {
      // Both counts go to zero, so the next checkGroupMenuTip, run on a user-info event, sums zero
      // unless new updates have arrived.
      User.instance().setGroupUpdateCnt(0);
      HomePageDataCacheHelper.instance().setFakeGroupUpdateNum(0);
      SPHelper.putBoolean(SP_KEY_HAS_GROUP_MENU_TIP, false);
      showMenuTip(MODULE_ITEM_ID_GROUP, false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dropping every pending message keeps guide steps and tip dismissals from touching a
    // destroyed fragment; clearing the container stops ModulePageManager from routing here.
    mHandler.removeCallbacksAndMessages(null);
    ModulePageManager.setModulePageContainer(null);
  }

  private void recordAppUseTime() {
    // Stored as milliseconds since the epoch and compared by calendar day in
    // checkShowRecommendMenuTip.
    SPHelper.putLong(SP_KEY_APP_USE_LAST_TIME, new Date().getTime());
  }

  /**
   * show two app user guide tip
   *
   * @param step 0:recommend tip  1:group tip
   */
  private void showGuidePopup(final int step) {
    // Step 0 points at the recommend tab and step 1 at the group tab. A tap or the six-second
    // timer, whichever comes first, dismisses the popup and moves from step 0 to 1, or after step
    // 1 sets the guide flag; both check isShowing, so the later one does nothing. If the popup
    // closes some other way, neither runs and the guide repeats on the next onShowUI.
    LogTimber.d("showGuidePopup step:" + step);
    int tipImgId = 0;
    String moduleId = null;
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
    final PopupWindow popupWindow = PopupWindowHelper.showPopMenu(imageView, anchorView, false,
        true, true, R.style.fadeAnimation, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (popupWindow.isShowing()) {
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

  private IndexServiceImpl mIndexService;

  private BaseUiCallback<PublishTip> publishTipCallback = new BaseUiCallback<PublishTip>() {
    @Override
    public void onSuccess(PublishTip response) {
      // The answer can arrive after the fragment is detached or destroyed; it then has no views to
      // show the tip in.
      if (checkDestroyed()) {
        return;
      }
      // No popup when the server returns a null or empty list.
      final List<PublishTip.TipItem> tips = response.getResult();
      if (tips == null || tips.size() == 0) {
        return;
      }
      View view = getLayoutInflater(null).inflate(R.layout.frame_publish_tip, null);
      // The layout holds three fixed image slots; all are hidden first and only the filled ones
      // are made visible.
      ImageView[] publishTipImg = new ImageView[3];
      publishTipImg[0] = (ImageView) view.findViewById(R.id.publish_tip_1);
      publishTipImg[1] = (ImageView) view.findViewById(R.id.publish_tip_2);
      publishTipImg[2] = (ImageView) view.findViewById(R.id.publish_tip_3);
      publishTipImg[0].setVisibility(View.GONE);
      publishTipImg[1].setVisibility(View.GONE);
      publishTipImg[2].setVisibility(View.GONE);
      // Clamped to the three slots: five tips show three images, and two tips leave the third slot
      // hidden.
      int showSize = tips.size() > publishTipImg.length ? publishTipImg.length : tips.size();
      for (int i = 0; i < showSize; i++) {
        PublishTip.TipItem item = tips.get(i);
        ImageView bindImgView = publishTipImg[i];
        bindImgView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayImage(CommonUtil.urlAddHttp(item.getPicUrl()), bindImgView);
      }
      View anchorView = findMenuView(MODULE_ITEM_ID_PUBLISH);
      // The negative offset lifts the popup by margin_12 above its place over the publish tab.
      int offsetY = -(int) getResources().getDimension(R.dimen.margin_12);
      final PopupWindow popupWindow = PopupWindowHelper.showPopMenu(view, anchorView, false,
          true, false, R.style.fadeAnimation, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, offsetY);
      // Auto-dismiss after five seconds, skipped if the fragment has been destroyed by then.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!checkDestroyed()) {
            popupWindow.dismiss();
          }
        }
      }, 5000);
    }

    @Override
    public void onFailed(PublishTip response) {
      // Failures and errors are only logged; nothing is retried or shown.
      LogTimber.d("publishTipCallback:" + response.getMsg());
    }

    @Override
    public void onError(PublishTip response) {
      LogTimber.d("publishTipCallback:" + response.getMsg());
    }
  };

  private void queryPublishTip() {
    // Without a valid session no request is sent, so no tip popup appears.
    if (Login.checkSessionValid()) {
      mIndexService.queryPublishTip(publishTipCallback);
    }
  }

  private ModulePageItem getDefaultModuleItem(String moduleId) {
    return MODULE_DEFAULT_MAP.get(moduleId);
  }

  private BroadcastReceiver mLoginReceiver;

  private void loginAfterShowModule(final String moduleId) {
    // The login page opens on every call, but a receiver is registered only when none is pending;
    // later calls keep the first receiver and its module id.
    CommonUtil.openLoginPage(getActivity());
    if (mLoginReceiver == null) {
      mLoginReceiver = new DefaultLoginBroadcastReceiver(new LoginCallBack() {
        @Override
        public void onSuccess() {
          // Every outcome unregisters the receiver and nulls the field, so the next locked-tab
          // request registers a new one. After login, the tab is requested through
          // ModulePageManager, so it reaches whatever container is registered at that moment.
          unregisterLoginReceiver();
          ModulePageManager.showModulePage(moduleId);
        }

        @Override
        public void onFailed() {
          unregisterLoginReceiver();
        }

        @Override
        public void onCancel() {
          unregisterLoginReceiver();
        }

        @Override
        public void onLogout() {
          unregisterLoginReceiver();
        }

        void unregisterLoginReceiver() {
          if (mLoginReceiver != null) {
            // Registered and unregistered with the same application context, so the receiver
            // doesn't depend on this fragment's activity.
            LoginBroadcastHelper.unregisterLoginReceiver(IShoppingApplication.getGlobalContext(), mLoginReceiver);
            mLoginReceiver = null;
          }
        }
      });
      LoginBroadcastHelper.registerLoginReceiver(IShoppingApplication.getGlobalContext(), mLoginReceiver);
    }
  }

  /**
   * Bridge given to ModulePageManager: tab requests come back through showModulePage with its
   * login rules, loading is reported until onShowUI, and a fragment counts as on the page when its
   * class name matches the current module's class name.
   */
  ModulePageManager.ModulePageContainer mModulePageContainer = new ModulePageManager.ModulePageContainer() {
    @Override
    public void showModulePage(String moduleId) {
      MainFragment.this.showModulePage(moduleId);
    }

    @Override
    public boolean isShowLoading() {
      return !mIsShowUI;
    }

    @Override
    public boolean isShowInPage(Fragment fragment) {
      String clsName = fragment.getClass().getName();
      return clsName.equals(mCurrentShowModule.moduleClsName);
    }
  };

  MainMenuFragment.OnMenuSelectedListener mMenuSelectedListener = new MainMenuFragment.OnMenuSelectedListener() {
    @Override
    public void onMenuSelected(View targetView, String moduleId) {
      // The tab switch happens first; the statistics are sent later on a low-priority queue so a
      // tap isn't slowed.
      MainFragment.this.showModulePage(moduleId);
      recordUTModuleClick(moduleId);
    }
  };

  private void recordUTModuleClick(final String moduleId) {
    DispatchUtil.getGlobalQueue(GlobalQueuePriority.LOW).async(new Runnable() {
      @Override
      public void run() {
        // An id not in this chain leaves the name null, and it is still passed to the click event.
        String utName = null;
        if (MODULE_ITEM_ID_HOME.equals(moduleId)) {
          utName = "Home";
        } else if (MODULE_ITEM_ID_RECOMMEND.equals(moduleId)) {
          utName = "Buy";
        } else if (MODULE_ITEM_ID_GROUP.equals(moduleId)) {
          utName = "Group";
        } else if (MODULE_ITEM_ID_USER.equals(moduleId)) {
          utName = "Me";
        } else if (MODULE_ITEM_ID_PUBLISH.equals(moduleId)) {
          utName = "Publish";
        }
        // One click event per tap, recorded under a fixed page name with the tab's name as the
        // button.
        TBS.Adv.ctrlClicked("Page_Guang_Home", CT.Button, utName);
      }
    });
  }

}
