/*
 * Receives the result of an update check and, when the response reports a newer version at one of
 * the accepted priorities, asks the update service to download it in the background without
 * showing any UI. onPostExecute decodes the ANResponse body into ResponseData and filters on the
 * priority string, consulting isWifi only for the wifi-only silent type. It then hands the update
 * info to startService, which packs the download URL, patch URL, MD5, derived file name and app
 * name into an Intent for UpdateService. The logger is looked up once in the constructor and used
 * by every callback; execute does nothing.
 */
package com.taobao.ishopping.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;

public class DefaultSilentUpdateCallback implements IUpdateCallback {

    private static String TAG = "DefaultSilentUpdateCallback";
    /**
     * Used without null checks by every callback, so it must be set by the constructor before any
     * of them runs.
     */
    private ILogger logger;

    public DefaultSilentUpdateCallback() {
        if (logger == null) {
            // The proxy returns an untyped service registered under "common_logger"; the logd call
            // right after dereferences it, so a missing service makes construction fail.
            logger = (ILogger)ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultSilentUpdateCallback");
    }

    @Override
    public void execute(Context context, Object bundle) {
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object result) {
        // The whole callback is skipped when BaseActivity.checkDestroy returns true for this
        // context.
        if (!BaseActivity.checkDestroy(context)) {
            logger.logd(TAG, "update->onPostExecute");

            if (context == null || result == null) {
                logger.logd(TAG, "请求失败或返回数据为空");
            }

            // Only ANResponse results are decoded; anything else, including a null result, is
            // logged and dropped here.
            if (!(result instanceof ANResponse)) {
                logger.logd(TAG, "response类型不正确");
            } else {
                ANResponse response = (ANResponse) result;
                // Utils.byte2Object turns the raw network body bytes into the ResponseData whose
                // updateInfo drives the rest of this method.
                ResponseData responseData = Utils.byte2Object(response.getNetworkResponseByteBody());

                if (!responseData.hasAvailableUpdate) {
                    logger.logd(TAG, "没有新版本");
                } else {
                    // 提示更新：有新版本
                    if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri) ||
                            // 静默更新C:不区分网络，全静默更新
                            TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri) ||
                            // 只在wifi情况下强制更新：有新版本
                            TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri) ||
                            // 强制更新：有新版本
                            TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri) ||
                            // 静默更新A:只wifi下静默更新，在非wifi下无更新
                            (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri) && isWifi(context)) ||
                            // 静默更新B:在wifi下静默更新，
                            // 在非wifi下提示更新
                            TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri) ||
                            // 勿扰模式A:不主动提醒，可手动检测
                            TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // The condition above accepts the normal, silent, force-when-wifi, force,
                        // silent B and not-disturb A priorities on any network, and silent A only
                        // when isWifi is true; every accepted priority leads to the same silent
                        // download action, and a priority matching none of them starts nothing.
                        logger.logd(TAG, "有新版本，version: " + responseData.updateInfo.version + ", pri: " + responseData.updateInfo.pri);
                        startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists, is connected and has type TYPE_WIFI; a null
     * context or a missing ConnectivityManager yields false, so a silent A update is then skipped.
     */
    private boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Does nothing when the context is null or the action is empty; otherwise derives the file
     * name from the full download URL and sends all download details as Intent extras keyed by the
     * service's extra names.
     */
    private void startService(Context context, String type, ResponseData responseData) {
        if (null != context && !TextUtils.isEmpty(type)) {
            String fileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(type);
            intent.putExtra("extra_update_download_url", responseData.updateInfo.url);
            intent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
            intent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
            intent.putExtra("extra_update_download_file_name", fileName);
            // The app name string resource is passed as the download title.
            intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
            logger.logd(TAG, "update->startService");
            // Restricting the Intent to this app's own package keeps it from resolving to a
            // component elsewhere.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }
}
