/*
 * Handles the result of an update check by choosing between a silent download, an optional prompt,
 * a forced prompt or nothing, based on the server's priority, the network type and whether the
 * check was manual. onPostExecute runs only while both the given context and the top Activity from
 * AppActivityManagerService are alive, and that top Activity hosts the dialog and starts the
 * service. Once an update exists, it first builds a fresh dialog with initLoadingDialog, whose
 * view fields showDialog then fills and shows. startService packs the update info into an Intent
 * for the library's UpdateService. Confirming a forced prompt also finishes all Activities after
 * starting the install download.
 */
package com.taobao.ishopping.support.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.service.AppActivityManagerService;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.support.R;

/**
 * update-service执行回调
 */
public class InitUpdateCallback implements IUpdateCallback {

    private ILogger logger;
    private static String TAG = "InitUpdateCallback";
    /**
     * mDialog and the three view fields are replaced on every initLoadingDialog call and read by
     * showDialog and its click listeners, so showDialog must not run before initLoadingDialog.
     */
    private Dialog mDialog;
    private Button mButtonDownload;
    private TextView mTextViewCancel;
    private TextView mTextViewInfo;
    // 是否为手动检测，勿扰模式A仅在手动检测时提示
    private boolean isManual;
    public InitUpdateCallback(boolean isManual) {
        if (logger == null) {
            // Same logger lookup under "common_logger"; the field is null for every new instance,
            // so the lookup always runs.
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->InitUpdateCallback");
        this.isManual = isManual;
    }

    @Override
    public void execute(Context context, Object data) {
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "InitUpdateCallback->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object data) {
        // Two liveness checks: first the context passed by the library, then the top Activity,
        // which is used from here on to host the dialog and start the service. If either is dead
        // or missing, the callback ends.
        if(MiniCommonUtil.checkActivityDestroy(context))return;
        AppActivityManagerService activityService = ModuleService.getService(AppActivityManagerService.class);
        Activity curActivity = activityService.getTopActivity();
        if(curActivity == null || MiniCommonUtil.checkActivityDestroy(curActivity))return;
        logger.logd(TAG, "update->onPostExecute");
        if ((null == context) || (null == data)) {
            logger.logd(TAG, "\u8bf7\u6c42\u5931\u8d25\u6216\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
        }

        // Null data fails this instanceof test too, so a failed request is only logged.
        if (!(data instanceof ANResponse)) {
            logger.logd(TAG, "response\u7c7b\u578b\u4e0d\u6b63\u786e");
        } else {
            ANResponse response = (ANResponse) data;
            ResponseData responseData = Utils.byte2Object(response.getNetworkResponseByteBody());
            if (!responseData.hasAvailableUpdate) {
                logger.logd(TAG, "\u6ca1\u6709\u65b0\u7248\u672c");
            } else {
                // The dialog is built before the priority is examined, so a priority that matches
                // no branch, or a branch that decides not to prompt, leaves a dialog that is never
                // shown.
                initLoadingDialog(curActivity);
                // Not-disturb A prompts only when the check was started by hand; with isManual
                // false this test fails and the pri is compared with the later cases.
                if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri) && isManual) {
                    logger.logd(TAG, "\u52ff\u6270\u6a21\u5f0fA:\u4e0d\u4e3b\u52a8\u63d0\u9192\uff0c\u53ef\u624b\u52a8\u68c0\u6d4b\uff0cversion: " + responseData.updateInfo.version);
                    //提示更新-不需要强制
                    showDialog(curActivity, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0C:\u4e0d\u533a\u5206\u7f51\u7edc\uff0c\u5168\u9759\u9ed8\u66f4\u65b0\uff0cversion: " + responseData.updateInfo.version);
                    // The silent type downloads regardless of network and never shows the dialog.
                    startService(curActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u63d0\u793a\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + responseData.updateInfo.version);
                    //提示更新-不需要强制
                    showDialog(curActivity, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u5f3a\u5236\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + responseData.updateInfo.version);
                    //提示更新-强制更新
                    showDialog(curActivity, responseData, true);
                }else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u52ff\u6270\u6a21\u5f0fB:\u4ec5wifi\u4e0b\u63d0\u9192\uff0c\u975ewifi\u4e0b\u52ff\u6270\uff0c\u53ef\u68c0\u6d4b\uff0cversion: " + responseData.updateInfo.version);
                    //仅wifi下提示更新-不需要强制
                    NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                    // Not-disturb B: on wifi the user gets an optional prompt; on any other
                    // network nothing happens.
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                        showDialog(curActivity, responseData, false);
                    }
                }
                else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0A:\u53eawifi\u4e0b\u9759\u9ed8\u66f4\u65b0\uff0c\u5728\u975ewifi\u4e0b\u65e0\u66f4\u65b0\uff0cversion: " + responseData.updateInfo.version);
                    //静默更新A，只区分wifi，在wifi下静默更新，在非wifi下无更新
                    NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                        //静默更新
                        startService(curActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    }
                }
                else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0B:\u5728wifi\u4e0b\u9759\u9ed8\u66f4\u65b0\uff0c\u5728\u975ewifi\u4e0b\u63d0\u793a\u66f4\u65b0\uff0cversion: " + responseData.updateInfo.version);
                    //静默更新B，只区分wifi，在wifi下静默更新，在非wifi下提示更新-不需要强制
                    NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                        //静默更新
                        startService(curActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    }else {
                        //提示更新
                        showDialog(curActivity, responseData, false);
                    }
                }else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)) {
                    logger.logd(TAG, "\u53ea\u5728wifi\u60c5\u51b5\u4e0b\u5f3a\u5236\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + responseData.updateInfo.version);
                    //提示更新-仅Wi-Fi下强制更新
                    boolean isForce = false;
                    NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                    // Example: on wifi isForce becomes true, which hides the cancel link and
                    // finishes all Activities once download is chosen; on mobile data the same
                    // dialog is optional.
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                        isForce = true;
                    }
                    showDialog(curActivity, responseData, isForce);
                }
            }
        }
    }

    private void startService(Context context, String action, ResponseData responseData) {
        // Requires a Context to build and start the Intent, and a non-empty action telling
        // UpdateService whether to download silently or to download and install.
        if ((null == context) || (TextUtils.isEmpty(action))) {
            return;
        }
        String appName = context.getString(ModuleService.getService(AppInfoService.class).getResAppNameId());
        // The file name comes from the full-package url even when a patch url is also sent.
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
        // Restricting the Intent to this app's package pins resolution to its own UpdateService.
        startIntent.setPackage(context.getPackageName());
        context.startService(startIntent);
    }

    /**
     * 初始化更新提示Dialog
     */
    public void initLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are dropped; the dialog gets
        // MATCH_PARENT params instead when the content view is set.
        View v = inflater.inflate(R.layout.update_dialog, null);
        RelativeLayout layoutRoot = (RelativeLayout) v.findViewById(R.id.dialog_view);
        mButtonDownload = (Button) v.findViewById(R.id.button_download);
        mTextViewInfo = (TextView) v.findViewById(R.id.textview_info);
        mTextViewCancel = (TextView) v.findViewById(R.id.textview_cancel);


        // Every call makes a new Dialog and new views, so a cancel link hidden by an earlier
        // forced prompt is visible again in the next one.
        mDialog = new Dialog(context, R.style.guang_update_dialog);
        mDialog.setContentView(layoutRoot, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * 显示更新的Dialog
     * @param isForce 是否强制
     */
    private void showDialog(final Context context, final ResponseData responseData, final boolean isForce) {
        mTextViewInfo.setText(responseData.updateInfo.info);
        mButtonDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button requests ACTION_DOWNLOAD_INSTALL, unlike the silent path, and
                // dismisses the dialog before a forced update calls finishAllActivity.
                startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
                mDialog.dismiss();
                if (isForce) {
                    ModuleService.getService(AppActivityManagerService.class).finishAllActivity();
                }
            }
        });
        // Forced: the cancel link is hidden and back-key cancel is turned off.
        if (isForce) {
            mTextViewCancel.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        }
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Touching outside never closes the dialog, forced or not; an optional prompt can be
        // closed with the cancel link or the back key.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
