/*
 * Share entry with a QR code label and icon that shows a QRDialog built from the share URL, as
 * long as the host Activity is still alive.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.R;
import com.taobao.ishopping.thirdparty.share.QRDialog;
import com.taobao.ishopping.util.LogTimber;

public class QRCodePlugin implements ISharePlugin {

    public static final String PLUGIN_KEY = "qr_code_plugin";
    private static final String TAG = QRCodePlugin.class.getName();
    protected SharePluginInfo mPluginInfo;

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryService) {
        // Built once; later calls return the same instance.
        if (mPluginInfo == null) {
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
            mPluginInfo.mName = "二维码";
            mPluginInfo.mIconResource = R.drawable.share_qr_code;
        }
        return mPluginInfo;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 0;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback cb) {
        // Returns false when the Activity is finishing or destroyed, so no dialog is attached to a
        // dead window; other Context types skip this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
            // isFinishing alone.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return false;
            }
        }

        LogTimber.d(shareInfo.mUrl);
        // Unlike the other plugins here, this one uses mUrl rather than mVideoUrl.
        QRDialog qrDialog = new QRDialog(context, shareInfo.mUrl);
        qrDialog.show();
        return true;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }
}
