/*
 * Supplies the app-specific settings WeiboSharePlugin asks for: app key, redirect address,
 * requested permission scope, and the Activity and Context to run in.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.shareframework.plugin.weibo.WeiboSharePlugin;

public class WeiboPlugin extends WeiboSharePlugin {

    protected Activity mActivity;

    public WeiboPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getAppKey() {
        return "YOUR_WEIBO_APP_KEY";
    }

    @Override
    public String getRedirectUrl() {
        return "https://share-redirect.example/";
    }

    @Override
    public String getScope() {
        // Builds one comma-separated string; every piece but the last ends with its own comma,
        // because + adds no separator.
        return
                "email,direct_messages_read,direct_messages_write,"
                        +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,"
                        + "invitation_write";
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the Activity itself.
        return mActivity.getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }
}
