/*
 * Builds a share item from a ShareInfo and hands it to TaoPasswordShareDialog with no channel. It
 * is also the parent of QqPlugin and WeiXinPlugin, which override every method. share rejects a
 * finishing or destroyed Activity, shortens the content, and takes the image and mVideoUrl.
 * getSharePluginInfo gives a display name and icon as well as the key.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPasswordShareDialog;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.detail.R;

/**
 * 分享淘口令
 * 
 *
 */
public class TaoCodePlugin implements ISharePlugin {

	/**
	 * Length limit for the item text, passed to MiniCommonUtil.subTextString.
	 */
	private static final int TAO_CODE_LEN_LIMIT = 60;
	
	@Override
	public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
		SharePluginInfo info = new SharePluginInfo();
		info.mPluginKey = "tao_code_plugin";
		info.mName = "淘口令";
		info.mIconResource = R.drawable.share_tao_code;
		return info;
	}

	@Override
	public boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return false;
			}
		}
		TaoPasswordItem item = new TaoPasswordItem();
		item.businessId = "IS";
		item.sourceType = "other";  
		// Null or empty content becomes "", so the item text is never null; only non-empty content
		// is shortened.
		if(!TextUtils.isEmpty(shareInfo.mContent)) {
			item.text = MiniCommonUtil.subTextString(shareInfo.mContent, TAO_CODE_LEN_LIMIT);
		} else {
			item.text = "";
		}
                      
		item.picUrl = shareInfo.mImageUrl;
		item.url = shareInfo.mVideoUrl;
        
        // A null last argument leaves the channel unset, where QqPlugin passes "qq"; the context
        // must be an Activity for this cast.
        TaoPasswordShareDialog.share((Activity)context, item,null);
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
