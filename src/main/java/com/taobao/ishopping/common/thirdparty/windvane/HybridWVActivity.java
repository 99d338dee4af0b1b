/*
 * Hosts a web page in a GlueWebViewFragment and builds a toolbar around it. onCreate reads the
 * target URL from the launching intent and finishes at once when there is none. Otherwise it
 * configures the toolbar, registers a WVThreadtest listener that onDestroy removes, and attaches
 * or reuses the fragment. Requests from the page reach handleMessage as numbered messages. These
 * retitle the toolbar, swap the right-hand action item, extend or reset the popup "more" list held
 * by MenuPopupHelper, clear caches, log out, or finish with a result. Toolbar and popup clicks go
 * back to the page as events through fireEvent.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.test.WVThreadtest;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.iconify.Utils;
import com.taobao.ishopping.common.util.DeviceUtils;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.SafeHandler;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class HybridWVActivity extends BaseActivity implements Handler.Callback {
    /**
     * Menu group for page-supplied action items; clearMenuRightItems removes only this group, so
     * the "more" button in the other group stays.
     */
    private static final int GROUP_RIGHT_ITEM = 1;
    private static final int GROUP_MORE_ITEM = 2;

    private TextView mTitle;
    private GlueWebViewFragment mFragment;
    private SafeHandler mHandle;
    private Toolbar mToolbar;
    private MenuPopupHelper mMenuPopupHelper;
    /**
     * The listener added to WVEventService in onCreate is removed through this field in onDestroy,
     * so the field must keep that same instance.
     */
    private WVThreadtest mThreadTest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_windvane_container);

        Intent intent = getIntent();
        String originalurl = parseIntentUrl(intent);

        // Without a URL there is nothing to load, so the activity finishes before any toolbar,
        // handler or fragment is created; the null checks in onDestroy cover this path.
        if (TextUtils.isEmpty(originalurl)) {
            finish();
            return;
        }

        configToolBar(intent);

        mThreadTest = new WVThreadtest();
        WVEventService.getInstance().addEventListener(mThreadTest);
        mHandle = new SafeHandler(this);
        mFragment = GlueWebViewFragment.newInstance(originalurl);

        mMenuPopupHelper = new MenuPopupHelper(this);
        mMenuPopupHelper.setOnMenuItemClickListener(mOnMenuMoreItemClickListener);

        // After recreation the fragment manager already holds the earlier fragment; reusing it
        // avoids adding a second one, and the freshly built instance is dropped.
        GlueWebViewFragment restored = (GlueWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment_layout);
        if (restored != null) {
            mFragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment_layout, mFragment).commit();
        }
        setNeetUT(false);
    }

    @Nullable
    private String parseIntentUrl(Intent intent) {
        // Sources are tried in order: the parsed page url (trimmed, then hex-decoded), then the
        // intent data string, then the "url" extra. The "url" extra also replaces a value equal to
        // NavHelper.HybridWebViewPage.URL. Any exception is logged, and whatever was found so far
        // is returned, possibly null.
        String jumpUrl = null;
        try {
            NavHelper.HybridWebViewPage hybridWebViewPage = NavHelper.HybridWebViewPage.parse(intent);
            jumpUrl = hybridWebViewPage.url;
            if (!TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = HexUtil.decode(jumpUrl.trim());
            }
            if (TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = intent.getDataString();
            }
            if (TextUtils.isEmpty(jumpUrl) || jumpUrl.equals(NavHelper.HybridWebViewPage.URL)) {
                jumpUrl = intent.getStringExtra("url");
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = jumpUrl.trim();
            }
        } catch (Exception e) {
            LogTimber.e("fail to get intent data");
        }
        return jumpUrl;
    }

    private void configToolBar(Intent intent) {
        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            try {
                setSupportActionBar(mToolbar);
            } catch (Throwable throwable) {
                // 没有supportActionBar也不影响显示
            }
            // With no extras the toolbar keeps its default state: visible, with no custom title
            // view and no back icon.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            NavHelper.HybridWebViewPage hybridWebViewPage = NavHelper.HybridWebViewPage.parse(intent);
            Boolean showActionbar = hybridWebViewPage.wv_enable_actionbar;
            // A hidden toolbar leaves mTitle null, which makes setTitle a no-op.
            if (!showActionbar) {
                mToolbar.setVisibility(View.GONE);
            } else {
                mTitle = (TextView) findViewById(R.id.title);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                boolean showLeftBack = hybridWebViewPage.wv_show_left_back;
                if (showLeftBack) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    mToolbar.setNavigationIcon(Utils.getIconDrawableByString(this, "androidfanhui"));
                    // Routing the back icon through onBackPressed gives the fragment the first
                    // chance to handle it, the same as the hardware back key.
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }

            }
        } catch (Throwable throwable) {
        }
    }


    /**
     * Used for message 1104; does nothing when the toolbar was hidden or configToolBar failed
     * before the title view was found.
     */
    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the fragment before the base class handles it.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            // The fragment returns true when it handled back itself; otherwise the activity
            // finishes directly instead of calling super.onBackPressed.
            if (!mFragment.onBackPressed()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying and nulling the handler means getHandler returns null after this point, so
        // callers must check before posting.
        if (mHandle != null) {
            mHandle.destroy();
            mHandle = null;
        }
        if (mThreadTest != null) {
            WVEventService.getInstance().removeEventListener(mThreadTest);
            mThreadTest = null;
        }

        super.onDestroy();
    }

    /**
     * The handler is built with this activity, which implements Handler.Callback through
     * handleMessage.
     */
    public SafeHandler getHandler() {
        return mHandle;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // MenuBuilder hides icons in overflow menus by default, so its non-public
        // setOptionalIconsVisible is called by reflection; any failure just leaves the menu
        // without icons.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                //通过反射设置显示图标，true为显示，false不显示
                m.invoke(menu, true);
            } catch (NoSuchMethodException e) {
            } catch (Exception e) {
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The "more" entry and the default popup rows are added whenever the options menu is
        // created; buildDefaultMenu only fills an empty list, so the defaults are not duplicated.
        addMoreMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes return false, so the message is reported as unhandled.
        boolean ret = true;
        switch (msg.what) {
            case 1104:
                String title = (String) msg.obj;
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                break;

            // 1117 clears both the right items and the popup items by falling through into the
            // case for 1119.
            case 1117:
                clearMenuRightItems();
                // 不break，继续清除更多项
            case 1119:
                clearMenuMoreItems();
                break;

            // 1118 replaces rather than adds: any earlier right item is removed before the single
            // new one is added. Its title, icon and iconFont flag come from the Bundle.
            case 1118:
                clearMenuRightItems();
                Bundle bd = (Bundle) msg.obj;
                addMenuItemShowAsAction(bd.getString("title", ""), bd.getString("icon", ""), bd.getBoolean("iconFont"));
                break;

            // 1120 appends each object in the JSON "items" array as a popup row with a null
            // listener, so its clicks go to mOnMenuMoreItemClickListener. Non-object entries and a
            // missing or empty "param" add nothing, but an open popup is refreshed either way.
            case 1120:
                String param = ((Bundle) msg.obj).getString("param");
                com.alibaba.fastjson.JSONObject paramObj = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
                JSONArray array = paramObj == null ? null : paramObj.getJSONArray("items");
                if (array != null) {
                    for (Object obj : array) {
                        if (obj instanceof com.alibaba.fastjson.JSONObject) {
                            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) obj;
                            mMenuPopupHelper.addPopupMenuItem(jsonObject.getString("text"), jsonObject.getString("icon"), null);
                        }
                    }
                }
                mMenuPopupHelper.notifyPopupMenuChange();
                break;

            case 1128:
                clearAppCache();
                break;

            // 1129 logs the user out before closing the page.
            case 1129:
                logout();
                finish();
                break;

            // 1132 finishes with result code 1 and puts the message's string under "data" for the
            // caller's onActivityResult.
            case 1132:
                String eventType = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("data", eventType);
                setResult(1, intent);
                finish();
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    private void clearMenuRightItems() {
        try {
            // Catching Throwable also covers a null toolbar; the "more" button in group 2 is left
            // in place.
            mToolbar.getMenu().removeGroup(GROUP_RIGHT_ITEM);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 清除更多项
     * 注意：内置项不会被删除
     */
    private void clearMenuMoreItems() {
        mMenuPopupHelper.clearPopupMenu();
    }

    private void addMoreMenu() {
        try {
            // Order 100 keeps the "more" button after the page's right items, which are added with
            // order 0.
            MenuItem menuItem = mToolbar
                    .getMenu()
                    .add(GROUP_MORE_ITEM, 0, 100, getString(R.string.toolbar_menu_item_more))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mMenuPopupHelper.showListMenu(mToolbar);
                            return true;
                        }
                    });
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);

            // The popup defaults are built after the button inside the same try, so a failure
            // while adding the button also skips them.
            mMenuPopupHelper.buildDefaultMenu(getDefaultMenuItems());
        } catch (Throwable throwable) {

        }
    }

    private Object[][] getDefaultMenuItems() {
        // Each row follows MenuPopupHelper's column layout: title, icon-font name, click listener.
        // Row order fixes the popup positions: messages at 0, home at 1, and page-added rows from
        // 2.
        Object[][] defaultMenuItems = new Object[][]{
                new Object[]{
                        getString(R.string.message_tab_title),
                        "xiaoxi",
                        mMessageItemClickListener
                },
                new Object[]{
                        getString(R.string.guang_tab_title),
                        "shouye",
                        mHomeItemClickListener
                }
        };

        return defaultMenuItems;
    }

    private void redirectMainActivity(String moduleId) {
        Bundle bundle = new Bundle();
        bundle.putString("modulePageId", moduleId);
        NavHelper.MainPage.request(this, moduleId).start();
    }

    private void addMenuItemShowAsAction(String title, String iconStr, boolean isIconFont) {
        try {
            MenuItem menuItem = mToolbar
                    .getMenu()
                    .add(GROUP_RIGHT_ITEM, 0, 0, title)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Reports the clicked item's id to the page under "index".
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("index", item.getItemId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fireEvent("TBNaviBar.rightItem.clicked", jsonObject);
                            return true;
                        }
                    });
            // The icon is applied only for icon-font items; otherwise the title text is shown.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (isIconFont) {
                menuItem.setIcon(Utils.getIconDrawableByString(this, iconStr));
            }
        } catch (Throwable throwable) {

        }

    }

    /**
     * 触发H5动作
     */
    private void fireEvent(String event, JSONObject data) {
        // The data is wrapped in a successful WVResult and sent as its JSON string; nothing is
        // sent if the fragment or its web view is missing.
        WVResult wvResult = new WVResult();
        wvResult.setData(data);
        wvResult.setSuccess();
        if (mFragment != null && mFragment.getWebView() != null) {
            mFragment.getWebView().getWVCallBackContext().fireEvent(event, wvResult.toJsonString());
        }
    }

    /**
     * 登出
     */
    private void logout() {
        UserManager.getInstance().logout();
    }

    /**
     * 清缓存
     */
    private void clearAppCache() {
        // Both the internal and the external cache directories are cleared.
        DeviceUtils.clearCacheData(getCacheDir());
        DeviceUtils.clearCacheData(getExternalCacheDir());
    }

    /**
     * 更多项的点击监听
     */
    private MenuPopupHelper.OnMenuItemClickListener mOnMenuMoreItemClickListener = new MenuPopupHelper.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(View view, int position) {
            // MenuPopupHelper has already subtracted the default rows, so position 0 here is the
            // first page-added row. For example, a tap on popup row 3 with two defaults reports
            // index 1.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fireEvent("TBNaviBar.moreItem.clicked", jsonObject);
        }
    };

    /**
     * 点击首页项
     */
    private View.OnClickListener mHomeItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the main page on the "feeds" module.
            redirectMainActivity("feeds");
        }
    };

    /**
     * 点击消息
     */
    private View.OnClickListener mMessageItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the session page from this activity.
            NavHelper.SessionPage.request(HybridWVActivity.this).start();
        }
    };

}
