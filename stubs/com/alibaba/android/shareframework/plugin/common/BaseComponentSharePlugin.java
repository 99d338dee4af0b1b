// Stand-in for the share framework library: a plugin that shares through another app's
// ACTION_SEND activity (mPackageName / mActivityName).
package com.alibaba.android.shareframework.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;

public abstract class BaseComponentSharePlugin implements ISharePlugin {
    protected String mPackageName;
    protected String mActivityName;

    protected ResolveInfo getShareResolveInfo(IQueryShareEntryService queryShareEntryService, String packageName) {
        if (queryShareEntryService == null) {
            return null;
        }
        for (ResolveInfo info : queryShareEntryService.queryShareEntries()) {
            if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback) {
        if (mPackageName == null || mActivityName == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setClassName(mPackageName, mActivityName);
        if (shareInfo.mTitle != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.mTitle);
        }
        String text = shareInfo.mContent == null ? "" : shareInfo.mContent;
        if (shareInfo.mUrl != null) {
            text = text + " " + shareInfo.mUrl;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
