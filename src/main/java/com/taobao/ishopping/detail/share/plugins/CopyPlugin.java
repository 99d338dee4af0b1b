/*
 * Copies a shared item's text and link to the system clipboard as one plain-text clip, then shows
 * a toast. share first refuses an Activity that is finishing or destroyed. It then builds the clip
 * from mContent and mUrl, and getSharePluginInfo supplies only the key.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.detail.R;

/**
 * 复制链接
 * 
 *
 */
public class CopyPlugin implements ISharePlugin {

	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "copy_plugin";
		return info;
	}

	@Override
	public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// isDestroyed exists only from API 17, so the version test short-circuits before it is
			// called on older devices; returning false reports that nothing was shared.
			if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return false;
			}
		}
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			// The clip text is the content, a space, then the URL, so "Nice bag" and "u1" give
			// "Nice bag u1"; a null part is concatenated as the word "null".
			ClipData clip = ClipData.newPlainText(null, shareInfo.mContent + " " + shareInfo.mUrl);
			manager.setPrimaryClip(clip);
			Toaster.show(context, context.getString(R.string.copy_success));
		} catch (Exception e) {
            // A failure here is only logged, and the method still returns true below.
            LogTimber.e(e.getMessage());
		}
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
