/*
 * Hosts the app's four-tab home screen by putting a SlidingTabsFragment into the layout, and hands
 * it back-press, image recycle/resume and publish-panel removal calls. onCreate also runs the
 * deep-link jump, an update check, a one-shot location request and IM setup. onNewIntent can
 * switch the tab and re-run the jump on the new intent. onDestroy tears down the state the other
 * methods start: the tab fragment, the image memory cache, the location proxy, the IM utility and
 * the shared ResourceLocatorUtil flag. The activity also listens for AMap location results and
 * stores the first good fix in preferences.
 */
package com.taobao.ishopping.activity.home;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.IShoppingInitConfig;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.base.IRecyleImageContainner;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.update.InitUpdateCallback;
import com.taobao.ishopping.util.HomePageDataCacheHelper;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.ResourceLocatorUtil;
import com.taobao.ishopping.util.SPHelper;
import com.taobao.ishopping.util.Toaster;
import com.taobao.login4android.Login;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

// 主Activity, 里面包含主要的4个Tab界面
public class MainActivity extends BaseActivity implements AMapLocationListener,IRecyleImageContainner {
    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent extra key read in onNewIntent; its values are the four tab indexes below, and an
     * absent extra (read as -1) leaves the current tab unchanged.
     */
    public static final String EXTRA_CHECK_TAB_PAGE_INDEX = "TabPageIndex";
    public static final int EXTRA_TAB_PAGE_HOME = 0;
    public static final int EXTRA_TAB_PAGE_GROUP = 1;
    public static final int EXTRA_TAB_PAGE_MESSAGE = 2;
    public static final int EXTRA_TAB_PAGE_FIND = 3;
    /**
     * Created in onCreate; onBackPressed, the image callbacks and removePublishFragment use it
     * without a null check, so they rely on onCreate having run.
     */
    private SlidingTabsFragment mTabsFragment = null;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * Set in LocationSetup and released then nulled either after the first valid fix or in
     * onDestroy; the null checks in both places keep it from being released twice.
     */
    private LocationManagerProxy mLocationManagerProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Passing null gives the tab fragment no arguments; replace puts it into ll_root before
        // jump, checkUpdate and LocationSetup run.
        mTabsFragment = SlidingTabsFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_root, mTabsFragment).commit();
        jump();
        checkUpdate();
        LocationSetup();
        IShoppingInitConfig.getInstance().initIMUtil();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 取出checkTab参数来判断切换到哪个Tab, 如果有tabIdx的话切换，如果没有就不切换
        final int checkTabPage = intent.getIntExtra(EXTRA_CHECK_TAB_PAGE_INDEX, -1);
        if (checkTabPage != -1) {
            mTabsFragment.checkTabPage(checkTabPage);
        }

        // setIntent comes before jump because jump reads getIntent(); without it a new deep link
        // would be lost and the launching intent's uri used again.
        setIntent(intent);
        jump();
    }

    public void onToolBarHeadImgClick(View v) {
        UserLogin.instance().needLogin(new LoginCallBack() {
            @Override
            public void onSuccess() {
                // The login callback can arrive after the activity is gone, so tracking and
                // navigation stop if it is null or destroyed.
                if(getActivity() == null || ((BaseActivity)getActivity()).checkDestroyed()){
                    return;
                }
                String trackParam = "user_id=" + Login.getUserId();
                TBS.Adv.ctrlClicked("Page_Guang_Home", CT.Button, "HeadPortrait", trackParam);
                String url = HybridUtil.getMyPageUrl();
                HybridUtil.gotoHybridWVNoTitle(getActivity(), url);
            }
        });
    }

    /**
     * 外部跳转
     */
    private void jump() {
        try {
            Bundle bundle = getIntent().getBundleExtra("inlineBundle");
            // Marked alive on every call, even when the intent carries no inlineBundle; onDestroy
            // clears it.
            ResourceLocatorUtil.MAIN_ACTIVITY_IS_ALIVE = true;
            if (bundle != null) {
                String uri = bundle.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // Only a non-empty "uri" inside the "inlineBundle" extra triggers navigation,
                    // and it is resolved against this activity.
                    ResourceLocatorUtil.Jump(this, uri);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the extra or jumping is logged, not thrown, so creation
            // and onNewIntent carry on.
            LogTimber.e(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (mTabsFragment != null) {
            mTabsFragment.onDestroy();
        }

        // 清空所有内存图片
        ImageLoaderHelper.clearMemoryCache();

        // Home page data is written to the local cache while the process is still running, before
        // the activity finishes.
        HomePageDataCacheHelper.instance().saveDataToLocalCache();

        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }

        IShoppingInitConfig.getInstance().destroyIMUtil();

        ResourceLocatorUtil.MAIN_ACTIVITY_IS_ALIVE = false;

        // settings callback to null
        UpdateManager.getInstance().setCallback(null);

        super.onDestroy();
    }

    @Override
    protected void configActionBar() {
        actionBarLayoutId = R.layout.actionbar_map;
        super.configActionBar();
    }

    @Override
    protected String getPageName() {
        return "Page_Guang_Home";
    }

    @Override
    public void onBackPressed() {
        // Tab页未处理返回键时，2秒内再按一次才退出
        boolean dispatch = mTabsFragment.onBackPressed();
        if (!dispatch) {
            // Example: a press at t=10000 ms shows the toast and sets exitTime=10000; another
            // press at 11500 (1500 ms later) exits, but one at 12500 (2500 ms later) only shows
            // the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toaster.show(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void removePublishFragment(){
        mTabsFragment.removePublishFragment();
     }

    private void checkUpdate() {
            UpdateRequestParams params = new UpdateRequestParams();
            params.put("param_user_id", Login.getUserId());
            params.put("param_brand", Build.BRAND);
            params.put("param_model", Build.MODEL);
            // The user id, device brand and model go into the request, and the callback receives
            // this activity and the flag true.
            Update4MTL.getInstance().execute(getApplicationContext(), params, new InitUpdateCallback(this, true));
    }

    private void LocationSetup() {
        //初始化定位,定位成功一次后即停止
        mLocationManagerProxy = LocationManagerProxy.getInstance(IShoppingApplication.getGlobalContext());
        // Asks the "lbs" provider for updates every 60*1000 ms (60 s) or 15 m of movement;
        // onLocationChanged(AMapLocation) cancels them after the first good fix.
        mLocationManagerProxy.requestLocationData(
                "lbs", 60*1000, 15, this);

    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix; other results leave the proxy registered, so updates
        // keep arriving until one succeeds or onDestroy runs.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();

            // Coordinates are stored as strings under "longitude", "latitude" and "adcode" for
            // other code to read.
            SPHelper.putString("longitude",String.valueOf(aMapLocation.getLongitude()));
            SPHelper.putString("latitude",String.valueOf(aMapLocation.getLatitude()));
            SPHelper.putString("adcode", aMapLocation.getAdCode());
            LogTimber.d("geoLat="+geoLat +"geoLng = "+geoLng);

            // Stops and releases the proxy after one successful fix and nulls it so onDestroy
            // skips the release.
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.destroy();
                mLocationManagerProxy = null;
            }
        }

    }

    @Override
    public void onRecyleImage() {
        // Image recycle and resume go straight to the tab fragment.
        mTabsFragment.recyleImage();
    }

    @Override
    public void onResumeImage() {
        mTabsFragment.resumeImage();
    }
}
