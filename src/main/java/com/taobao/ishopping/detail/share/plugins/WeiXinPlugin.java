/*
 * Shares an item through TaoPassword.share with the channel string "weixi". Like QqPlugin, it
 * extends TaoCodePlugin but overrides all four methods. As a result, the parent's length limit and
 * empty-content handling do not apply, and mContent and mUrl go in unchanged. getSharePluginInfo
 * sets a key and a name but no icon.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPassword;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;

/**
 * 微信分享Plugin
 * 
 *
 */
public class WeiXinPlugin extends TaoCodePlugin {
	
	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "weixin_plugin";
		info.mName = "微信";
		
		return info;
	}

	@Override
	public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// isDestroyed needs API 17, hence the SDK test first; false reports that no share
			// happened.
			if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return false;
			}
		}
		TaoPasswordItem item = new TaoPasswordItem();
		item.businessId = "IS";
		item.sourceType = "other";  
		item.text = shareInfo.mContent;
		item.picUrl = shareInfo.mImageUrl;
		item.url = shareInfo.mUrl;
        // Calls TaoPassword rather than the TaoPasswordShareDialog used by the sibling plugins;
        // the context must be an Activity for this cast.
        TaoPassword.share((Activity)context, item,"weixi");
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
