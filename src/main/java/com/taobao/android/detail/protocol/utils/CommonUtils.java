/*
 * Static helpers: display metrics read once from the system resources, dp-to-pixel conversion, and
 * access to the host application, its TTID, and login through the adapters registered with
 * DetailAdapterManager. The application and TTID methods return null when no app adapter is set.
 */
package com.taobao.android.detail.protocol.utils;

import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.protocol.adapter.core.IAppAdapter;
import com.taobao.android.detail.protocol.adapter.core.ILoginAdapter;

/**
 * 通用工具：屏幕尺寸换算、宿主应用信息、登录和提示
 */
public class CommonUtils {

    public static float screen_density;
    public static int screen_width;
    public static int screen_height;

    static {
        // Uses the system resources, so no application context is needed when the class loads.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screen_density = metrics.density;
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;
    }

    /**
     * Static initializers run in textual order, so these come after the metrics block; moved above
     * it, density would still be 0 and every size would be 0.
     */
    public static final int SIZE_10 = getSize(10);
    public static final int SIZE_12 = getSize(12);
    public static final int SIZE_16 = getSize(16);

    /**
     * dp 转为像素
     */
    public static int getSize(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * screen_density + 0.5f);
    }

    public static Application getApplication() {
        IAppAdapter appAdapter = DetailAdapterManager.getAppAdapter();
        return appAdapter != null ? appAdapter.getApplication() : null;
    }

    public static String getTTID() {
        IAppAdapter appAdapter = DetailAdapterManager.getAppAdapter();
        return appAdapter != null ? appAdapter.getTTID() : null;
    }

    /**
     * May return null when no login adapter has been registered.
     */
    public static ILoginAdapter getLogin() {
        return DetailAdapterManager.getLoginAdapter();
    }

    public static void showToast(String msg) {
        Application application = getApplication();
        // Does nothing without an application or with a null or empty message.
        if (application == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }
}
