// Stand-in for the share framework library: one share channel.
package com.alibaba.android.shareframework.plugin;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;

public interface ISharePlugin {
    /** Null when the channel can't share on this device. */
    SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService);

    boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback);

    boolean needPrepare(ShareInfo shareInfo, Context context);

    int prepare(ShareInfo shareInfo, Context context);
}
