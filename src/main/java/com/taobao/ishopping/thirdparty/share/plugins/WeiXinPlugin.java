/*
 * TaoCodePlugin variant with its own key and display name. Each getSharePluginInfo call sets mFlag
 * to "weixi", which share then passes to TaoPassword.share.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

public class WeiXinPlugin extends TaoCodePlugin {

    public static final String PLUGIN_KEY = "weixin_plugin";

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryService) {
        if (mPluginInfo == null) {
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
            mPluginInfo.mName = "微信";
        }
        mFlag = "weixi";
        return mPluginInfo;
    }
}
