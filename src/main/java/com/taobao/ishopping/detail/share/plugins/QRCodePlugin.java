/*
 * Shows a dialog for the shared link, listed as a QR code entry. Unlike the key-only plugins,
 * getSharePluginInfo also sets a display name and a drawable. share rejects an Activity that is
 * finishing or destroyed, logs mUrl, and opens QRDialog with it.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.detail.R;
import com.taobao.ishopping.detail.share.QRDialog;

/**
 * 二维码
 * 
 *
 */
public class QRCodePlugin implements ISharePlugin {

	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "qr_code_plugin";
		info.mName = "二维码";
		info.mIconResource = R.drawable.share_qr_code;
		return info;
	}

	@Override
	public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// The SDK check keeps isDestroyed, added in API 17, from being called on older
			// versions; false means no dialog was shown.
			if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return false;
			}
		}
		LogTimber.d(shareInfo.mUrl);
		// Only mUrl reaches the dialog; the title, content and image are not used.
		QRDialog dialog = new QRDialog(context, shareInfo.mUrl);
		dialog.show();
		return true;
	}

	@Override
	public boolean needPrepare(ShareInfo shareInfo, Context context) {
		return false;
	}

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 0;
    }
}
