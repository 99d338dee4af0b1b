/*
 * Handles the result of an update check started from an activity, choosing per priority between a
 * background download, an update dialog, or nothing. onPostExecute decodes the response into
 * ResponseData, builds a fresh dialog through initLoadingDialog, then branches on the priority
 * string and, for several types, the current network type. Silent branches call startService with
 * the silent download action; prompt branches call showDialog, whose download button starts the
 * service with the download-and-install action. The dialog views, the host activity and the
 * isManual flag are instance state shared by these methods, so initLoadingDialog must run before
 * showDialog. Forced prompts hide the cancel option and finish MainActivity once the download
 * starts.
 */
package com.taobao.ishopping.update;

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
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.activity.MainActivity;

public class InitUpdateCallback implements IUpdateCallback {

    private static String TAG = "InitUpdateCallback";
    /**
     * Looked up in the constructor and used unchecked by every callback.
     */
    private ILogger logger;

    /**
     * The activity is kept as the host for both the dialog and the service Intents, in place of
     * the context passed to each callback; isManual marks a user-started check, the only case in
     * which not-disturb A shows a prompt.
     */
    public InitUpdateCallback(Activity activity, boolean isManual) {
        if (logger == null) {
            logger = (ILogger)ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->InitUpdateCallback");
        mActivity = activity;
        this.isManual = isManual;
    }

    @Override
    public void execute(Context context, Object bundle) {
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "InitUpdateCallback->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object result) {
        // Nothing runs when BaseActivity.checkDestroy returns true for this context.
        if (!BaseActivity.checkDestroy(context)) {
            logger.logd(TAG, "update->onPostExecute");

            if (context == null || result == null) {
                logger.logd(TAG, "请求失败或返回数据为空");
            }

            // Anything that is not an ANResponse, null included, is logged and ignored.
            if (!(result instanceof ANResponse)) {
                logger.logd(TAG, "response类型不正确");
            } else {
                ANResponse response = (ANResponse) result;
                ResponseData responseData = Utils.byte2Object(response.getNetworkResponseByteBody());

                if (!responseData.hasAvailableUpdate) {
                    logger.logd(TAG, "没有新版本");
                } else {
                    // The dialog is built before the priority is examined, so every available
                    // update inflates a new Dialog and replaces the stored views, even when the
                    // chosen branch then downloads silently or shows nothing.
                    initLoadingDialog(mActivity);
                    // 勿扰模式A:不主动提醒，可手动检测
                    if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri) &&
                            isManual) {
                        // Not-disturb A prompts only for a manual check; an automatic check with
                        // this priority is compared against the remaining types below instead.
                        logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + responseData.updateInfo.version);
                        showDialog(mActivity, responseData, false);
                    } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 静默更新C:不区分网络，全静默更新
                        logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: " + responseData.updateInfo.version);
                        // Silent C starts the background download through the host activity on any
                        // network.
                        startService(mActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 提示更新：有新版本
                        logger.logd(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);
                        showDialog(mActivity, responseData, false);
                    } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 强制更新：有新版本
                        logger.logd(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                        // Passing true makes the dialog non-cancelable and finishes MainActivity
                        // after the user starts the download.
                        showDialog(mActivity, responseData, true);
                    } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测
                        logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + responseData.updateInfo.version);
                        // This NetworkInfo is the update library's helper, not the Android class;
                        // only NETWORK_TYPE_WIFI counts as wifi, so off wifi no prompt appears.
                        NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                        if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                            showDialog(mActivity, responseData, false);
                        }
                    } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 静默更新A:只wifi下静默更新，在非wifi下无更新
                        logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + responseData.updateInfo.version);
                        NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                        if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                            // Off wifi this branch does nothing at all.
                            startService(mActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                        }
                    } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 静默更新B:在wifi下静默更新，在非wifi下提示更新
                        logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + responseData.updateInfo.version);
                        NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                        if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                            startService(mActivity, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                        } else {
                            // Off wifi the user is asked instead, with a cancelable prompt.
                            showDialog(mActivity, responseData, false);
                        }
                    } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)) {
                        // 只在wifi情况下强制更新：有新版本
                        logger.logd(TAG, "只在wifi情况下强制更新：有新版本，version: " + responseData.updateInfo.version);
                        NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                        boolean isForce = false;
                        if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                            isForce = true;
                        } else {
                            isForce = false;
                        }
                        // On wifi the prompt is forced; on mobile data isForce stays false, so the
                        // cancel text remains visible and the dialog can be dismissed.
                        showDialog(mActivity, responseData, isForce);
                    }
                }
            }
        }
    }

    /**
     * Skipped when the context is null or the action is empty; otherwise sends the download URL,
     * patch URL, MD5, file name derived from the URL and app name to UpdateService, restricted to
     * this app's package.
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
            intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
            logger.logd(TAG, "update->startService");
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }

    /**
     * Only a MainActivity is finished; any other host activity stays open after a forced download
     * starts.
     */
    private void exit(Context context) {
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)context;
            mainActivity.finish();
        }
    }

    // --------------------------------------更新提示框----------------------------------------
	private TextView mTextViewInfo, mTextViewCancel;
	/**
	 * These views are assigned by initLoadingDialog and read by showDialog, so showDialog relies
	 * on initLoadingDialog having run first.
	 */
	private Button mButtonDownload;
	/**
	 * Replaced by each initLoadingDialog call; the click listeners dismiss whichever instance is
	 * current.
	 */
	private Dialog mDialog;
	private Activity mActivity;
	/**
	 * Set once by the constructor.
	 */
	private boolean isManual = false;

	/**
	 * Inflates update_dialog without a parent, keeps references to its download button and text
	 * views, and installs the dialog_view layout as content of a new Dialog styled update_dialog
	 * at full width and height; it does not show it.
	 */
	public void initLoadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialog_view);
		mButtonDownload = (Button) view.findViewById(R.id.button_download);
		mTextViewInfo = (TextView) view.findViewById(R.id.textview_info);
		mTextViewCancel = (TextView) view.findViewById(R.id.textview_cancel);
		mDialog = new Dialog(context, R.style.update_dialog);
		mDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Fills in the update description and wires both click targets; the final parameters are
	 * captured by the listeners, so each dialog acts on the response it was built for.
	 */
	private void showDialog(final Context context, final ResponseData responseData, final boolean isForce) {
		mTextViewInfo.setText(responseData.updateInfo.info);

		mButtonDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Download-and-install is used here rather than the silent action, because the
				// user accepted the prompt; the dialog is dismissed before a forced update closes
				// the activity.
				startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
				mDialog.dismiss();
				if (isForce) {
					exit(context);
				}
			}
		});
		// A forced prompt hides the cancel text and blocks the back key, leaving the download
		// button as the only way out.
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
		// Touches outside the dialog never dismiss it, forced or not.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
    
}
