/*
 * TaoCodePlugin variant listed under the QQ name with its own key. getSharePluginInfo sets mFlag
 * to "qq", so share passes that flag only after the info has been requested.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

public class QqPlugin extends TaoCodePlugin {

    public static final String PLUGIN_KEY = "qq_plugin";

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryService) {
        if (mPluginInfo == null) {
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
            mPluginInfo.mName = "QQ";
        }
        mFlag = "qq";
        return mPluginInfo;
    }
}
