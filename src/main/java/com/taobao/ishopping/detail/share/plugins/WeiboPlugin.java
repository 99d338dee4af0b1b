/*
 * Adapts the framework's WeiboSharePlugin by supplying the app key, redirect URL, permission scope
 * and the Activity given at construction.
 */
package com.taobao.ishopping.detail.share.plugins;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.shareframework.plugin.weibo.WeiboSharePlugin;

/**
 * 微博分享Plugin
 * 
 *
 */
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
		return "https://share.example/";
	}

	/**
	 * The scope is one comma-separated string, joined from several literals, with no spaces.
	 */
	@Override
	public String getScope() {
		return "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
	}

	@Override
	public Context getContext() {
		// Returns the stored Activity's application context, while getActivity returns the
		// Activity itself.
		return mActivity.getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}
}
