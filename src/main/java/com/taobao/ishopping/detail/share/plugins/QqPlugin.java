/*
 * Shares an item through TaoPasswordShareDialog with the channel "qq". It extends TaoCodePlugin
 * but overrides all four methods, so none of the parent's code runs. The content is passed
 * untruncated and mUrl is used, where the parent sends shortened text and mVideoUrl. The guard
 * against a finishing or destroyed Activity is repeated here.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPasswordShareDialog;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;

/**
 * Qq分享Plugin
 * 
 *
 */
public class QqPlugin extends TaoCodePlugin {
	
	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "qq_plugin";
		info.mName = "QQ";
		return info;
	}

	@Override
	public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return false;
			}
		}
		// businessId "IS" and sourceType "other" are the same fixed values set by each plugin that
		// builds a TaoPasswordItem.
		TaoPasswordItem item = new TaoPasswordItem();
		item.businessId = "IS";
		item.sourceType = "other";  
		item.text = shareInfo.mContent;
		item.picUrl = shareInfo.mImageUrl;
		item.url = shareInfo.mUrl;
		// The context is cast to Activity, so callers must pass one; a null mContent goes through
		// unchanged.
		TaoPasswordShareDialog.share((Activity)context, item,"qq");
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
