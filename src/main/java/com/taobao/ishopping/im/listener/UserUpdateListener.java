package com.taobao.ishopping.im.listener;

import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserListener;

import java.util.List;

/**
 * Implements the library's UserListener with empty bodies, so user add, remove, change and alias
 * callbacks are accepted and ignored.
 */
public class UserUpdateListener implements UserListener {

	@Override
	public void onAdded(List<User> users) {
	}

	@Override
	public void onRemoved(List<User> users) {
	}

	@Override
	public void onChanged(List<User> users) {
	}

	@Override
	public void onAliasChanged(List<User> users) {
	}

}
