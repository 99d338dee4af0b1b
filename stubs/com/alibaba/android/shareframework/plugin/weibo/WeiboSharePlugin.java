// Stand-in for the share framework's Weibo plugin (the Weibo SDK is not rebuilt): hands the
// content to the Weibo app through its ACTION_SEND activity.
package com.alibaba.android.shareframework.plugin.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

public abstract class WeiboSharePlugin implements ISharePlugin {
    public static final String PLUGIN_KEY = "weibo_plugin";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private boolean mInited;

    public abstract String getAppKey();

    public abstract String getRedirectUrl();

    public abstract String getScope();

    public abstract Context getContext();

    public abstract Activity getActivity();

    /** Needs the app key; without one the plugin stays off the menu. */
    public void init() {
        mInited = getAppKey() != null && getAppKey().length() > 0;
    }

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
        if (!mInited) {
            return null;
        }
        SharePluginInfo info = new SharePluginInfo();
        info.mPluginKey = PLUGIN_KEY;
        info.mName = "微博";
        return info;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WEIBO_PACKAGE);
        String text = shareInfo.mContent == null ? "" : shareInfo.mContent;
        if (shareInfo.mUrl != null) {
            text = text + " " + shareInfo.mUrl;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        if (shareInfo.mImageUrl != null) {
            intent.putExtra("image_url", shareInfo.mImageUrl);
        }
        intent.putExtra("app_key", getAppKey());
        intent.putExtra("redirect_url", getRedirectUrl());
        activity.startActivity(intent);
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
