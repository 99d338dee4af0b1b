/*
 * Shows a publish popup over an activity that has no content of its own, and keeps the activity
 * alive only while that popup is open. Once the window is attached, it reads a gId and gName from
 * the launching intent and passes them to a PublishPopupWindow anchored on the decor view.
 * Dismissing the popup finishes the activity. The popup's video option is made visible right away
 * when the app type is 0. For any other app type, it is made visible only if the recorder bundle
 * can be obtained through Atlas and the named class loads from that bundle's class loader.
 */
package com.taobao.ishopping.ishopping_publish_core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleImpl;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.ishopping_publish_core.view.PublishPopupWindow;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

public class PublishH5Activity extends Activity {

    @Override
protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
        // Zero for both animation resources, so entering this activity plays no transition.
        overridePendingTransition(0, 0);
        // Requested before any content is set, since window features cannot be requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onAttachedToWindow() {
 
        super.onAttachedToWindow();
        Intent intent = getIntent();
        NavHelper.PublishH5Page publishH5Page = NavHelper.PublishH5Page.parse(intent);
        final String gId = publishH5Page.gId;
        final String gName = publishH5Page.gName;

        // Posted to the decor view's queue so the popup is shown after the current attach pass has
        // finished, because a PopupWindow needs an attached anchor window.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
     
                // The activity may be destroyed between posting and running, and a popup cannot be
                // shown on a dead window.
                if (!MiniCommonUtil.checkActivityDestroy(PublishH5Activity.this)) {
                 final PublishPopupWindow popupWindow = PublishPopupWindow.show(getWindow().getDecorView());
                    popupWindow.setgIdAndgName(gId, gName);

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                 
                            // Finishing on dismiss with no transition ties the activity's lifetime
                            // to the popup.
                            overridePendingTransition(0, 0);
                            finish();
                        }

                    });
                    AppInfoService appInfoService = ModuleService.getService(AppInfoService.class);
                    if (appInfoService.getAppType() == 0) {
                        popupWindow.setVideoVisiblity(View.VISIBLE);
                    } else {
                        String checkClsName = "com.taobao.GuangRecordVideoActivity";
                        String bundleName = "com.taobao.taorecorder";
                        boolean isBundleInstall = findBundleCls(bundleName, checkClsName);
                        if (isBundleInstall) {
                            popupWindow.setVideoVisiblity(View.VISIBLE);
                        }

                    }
                }
            }
        });
    }

    /**
     * Returns true only when the bundle object is obtained and the class loads from its class
     * loader. Install failures are logged and ignored, because getBundle may still find a bundle
     * that is already installed. The two Atlas calls catch both Exception and Error, but the class
     * load step catches only Exception.
     */
    private boolean findBundleCls(String bundlePkgName, String clsName)
    {

        BundleImpl impl = null;
        try {
            Atlas.getInstance().installBundleWithDependency(bundlePkgName);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        try {
            impl = (BundleImpl) Atlas.getInstance().getBundle(bundlePkgName);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        if (impl == null) {
            return false;
        }
        try {
            impl.getClassLoader().loadClass(clsName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

}
