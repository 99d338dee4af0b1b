/*
 * Looks up an installed Weibo app to use as a share target and builds this plugin's share
 * descriptor. getSharePluginInfo tries each package name in WEIBO_PACKAGENAMES, in the set's
 * iteration order, and stops at the first one that resolves. It returns null when none resolves.
 * Otherwise it returns a descriptor that is created once and then reused.
 */
package com.alibaba.android.shareframework.plugin.common;

import android.content.pm.ResolveInfo;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 新浪微博分享plugin的抽象类<br>
 *
 */
public abstract class WeiboSharePlugin extends BaseComponentSharePlugin {

    public static final String PLUGIN_KEY = "weibo_plugin";

    public static final String NAME = "微博";

    public static Set<String> WEIBO_PACKAGENAMES = new HashSet<String>();
    static {
        // The set is static and mutable, so any code that adds a package here widens the search
        // for every instance.
        WEIBO_PACKAGENAMES.add("com.sina.weibo");// 微博分享有两个包名，如果没装com.sina.weibo，则使用微博g3
        WEIBO_PACKAGENAMES.add("com.sina.weibog3");
    }

    protected SharePluginInfo mPluginInfo;

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {

        ResolveInfo resolveInfo = null;
        for (String packageName : WEIBO_PACKAGENAMES) {
            resolveInfo = getShareResolveInfo(queryShareEntryService, packageName);
            if (resolveInfo != null) {
                break;
            }
        }

        // Null tells the caller that no Weibo app is installed, so this entry should not be
        // offered.
        if (resolveInfo == null) {
            return null;
        }

        // Package and activity are captured only on the first successful lookup. Later calls
        // return the same descriptor even if a different package would now resolve.
        if (mPluginInfo == null) {
            mPackageName = resolveInfo.activityInfo.packageName;
            mActivityName = resolveInfo.activityInfo.name;
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
            mPluginInfo.mName = NAME;
            mPluginInfo.mIconResource = R.drawable.weibo_share_icon;

        }
        return mPluginInfo;
    }

}
