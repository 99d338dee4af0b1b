/*
 * Sends a shared item to an in-app share page behind a login check. share asks UserManager for a
 * login. Once the callback reports success, it builds a session URL from the title, the shortened
 * content, the image URL and mVideoUrl, then navigates to it. share itself returns true at once,
 * before login finishes.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;

/**
 * 逛街
 * 
 *
 */
public class GuangPlugin implements ISharePlugin {
	
	/**
	 * Length limit passed to MiniCommonUtil.subTextString for the content text.
	 */
	private static final int GUANG_LEN_LIMIT = 120;

	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "guang_plugin";
		return info;
	}

	@Override
	public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
		// The work runs only from onSuccess, so a failed or cancelled login shares nothing, yet
		// the true below has already been returned.
		UserManager.getInstance().needLogin(new LoginCallBack() {
			@Override
			public void onSuccess() {
				String title = shareInfo.mTitle;//分享的标题
				String doc = MiniCommonUtil.subTextString(shareInfo.mContent, GUANG_LEN_LIMIT);
				String iconUrl = shareInfo.mImageUrl;
				String link = shareInfo.mVideoUrl;
				String url = HybridUtil.getShareSessionUrl(title,doc,iconUrl,link);
				NavHelper.forwardUrl(context, url, false);
			}
		});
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
