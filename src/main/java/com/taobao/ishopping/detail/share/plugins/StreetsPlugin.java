/*
 * Opens a shared item's mVideoUrl in the hybrid web view once the user is logged in. share hands a
 * callback to UserManager.needLogin and returns true straight away. getSharePluginInfo supplies
 * only the key.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;

/**
 * Implements ISharePlugin directly and has no Activity-state guard, because nothing here touches
 * an Activity before the login callback.
 */
public class StreetsPlugin implements ISharePlugin {
    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
        SharePluginInfo info = new SharePluginInfo();
        //插件名字
        info.mPluginKey = "share_street";
        return info;
    }

    @Override
    public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback shareCallback) {
        UserManager.getInstance().needLogin(new LoginCallBack() {
            @Override
            public void onSuccess() {
                //跳转分享到街页面
                String linkUrl = shareInfo.mVideoUrl;
                // An empty or null link makes the callback do nothing, with no message shown, and
                // share has already reported true.
                if(!TextUtils.isEmpty(linkUrl)) {
                    HybridUtil.gotoHybridWebviewDefault(context, shareInfo.mVideoUrl, true);
                }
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
