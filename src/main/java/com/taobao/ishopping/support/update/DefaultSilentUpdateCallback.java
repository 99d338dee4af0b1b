/*
 * Handles the result of an update check without any user interface: when the server reports a new
 * version with an accepted priority, it asks the library's UpdateService to download the package
 * silently. The library calls onPreExecute and then onPostExecute with the raw network response.
 * onPostExecute stops if the context is a finishing or destroyed Activity, deserializes the body
 * into ResponseData, filters on priority and network type, and passes the update info to
 * startService, which packs it into an Intent. execute does nothing.
 */
package com.taobao.ishopping.support.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

/**
 * update-service执行-默认的回调（用于静默）
 */
public class DefaultSilentUpdateCallback implements IUpdateCallback {

    public static final String APP_NAME = "ishopping";
    private static String TAG = "DefaultSilentUpdateCallback";
    private ILogger logger;

    /**
     * Fetches the shared logger from the service proxy under the "common_logger" key; the field
     * starts null for each new instance, so this lookup always runs, and every callback method
     * logs through it.
     */
    public DefaultSilentUpdateCallback() {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultSilentUpdateCallback");
    }

    @Override
    public void execute(Context context, Object data) {
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object data) {
        // Returns before touching the response when the callback's Activity is finishing or
        // destroyed, so no download is started for a dead screen; any non-Activity Context passes.
        if (checkDestroyed(context)) return;
        logger.logd(TAG, "update->onPostExecute");
        if ((null == context) || (null == data)) {
            logger.logd(TAG, "\u8bf7\u6c42\u5931\u8d25\u6216\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
        }

        // Null data also fails this instanceof test, so a failed request ends here with only a log
        // line.
        if (!(data instanceof ANResponse)) {
            logger.logd(TAG, "response\u7c7b\u578b\u4e0d\u6b63\u786e");
        } else {
            ANResponse response = (ANResponse) data;
            // Deserializes the raw response bytes into ResponseData; hasAvailableUpdate and
            // updateInfo (priority, version, urls, md5) drive every later decision.
            ResponseData responseData = Utils.byte2Object(response.getNetworkResponseByteBody());
            if (!responseData.hasAvailableUpdate) {
                logger.logd(TAG, "\u6ca1\u6709\u65b0\u7248\u672c");
            } else {
                // Every priority accepted by this branch and the next leads to the same silent
                // download. No dialog is ever shown here, even for FORCE_TYPE or
                // FORCE_WHEN_WIFI_TYPE. SILENT_A_TYPE counts only on wifi. A pri matching neither list
                // is ignored.
                if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)
                        || TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)
                        || TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)
                        || TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u6709\u65b0\u7248\u672c\uff0cversion: " + responseData.updateInfo.version + ", pri: " + responseData.updateInfo.pri);
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                } else if ((TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)
                        && NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == NetworkInfo.getCurrentNetType(context))
                        || TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)
                        || TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u6709\u65b0\u7248\u672c\uff0cversion: " + responseData.updateInfo.version + ", pri: " + responseData.updateInfo.pri);
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                }
            }
        }
    }

    private void startService(Context context, String action, ResponseData responseData) {
        // Requires a Context to build and start the Intent, and a non-empty action for
        // UpdateService to act on; otherwise nothing is started.
        if ((null == context) || (TextUtils.isEmpty(action))) {
            return;
        }
        String appName = context.getString(ModuleService.getService(AppInfoService.class).getResAppNameId());
        // The download file name is derived from the full-package url, not from the patch url.
        String fileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);
        Intent startIntent = new Intent(context, UpdateService.class);
        startIntent.setAction(action);
        startIntent.putExtra("extra_update_download_url", responseData.updateInfo.url);
        //加载patch
        startIntent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
        startIntent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
        startIntent.putExtra("extra_update_download_file_name", fileName);
        startIntent.putExtra("extra_update_download_title_name", appName);
        logger.logd(TAG, "update->startService");
        // Restricting the Intent to this app's package pins resolution to its own copy of
        // UpdateService.
        startIntent.setPackage(context.getPackageName());
        context.startService(startIntent);
    }

    /**
     * 根据当前活动的Activity判断是否已经destory，来判断此IUpdateCallback实现中持有的context对象是否有效
     *
     * @param context
     */
    public boolean checkDestroyed(Context context) {
        boolean isDestroyed = false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                isDestroyed = true;
            } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                isDestroyed = true;
            }
        }
        //如果是application，则context有效
        return isDestroyed;
    }

}
