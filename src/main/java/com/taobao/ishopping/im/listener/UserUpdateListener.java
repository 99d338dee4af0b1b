package com.taobao.ishopping.im.listener;

import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserListener;

import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * All four callbacks ignore their user lists, so registering this listener changes nothing.
 */
public class UserUpdateListener implements UserListener {

	@Override
	public void onAdded(List<User> users) {
		Exist.b(Exist.a() ? 1 : 0);
		
	}

	@Override
	public void onRemoved(List<User> users) {
		Exist.b(Exist.a() ? 1 : 0);
		
	}

	@Override
	public void onChanged(List<User> users) {
		Exist.b(Exist.a() ? 1 : 0);
		
	}

	@Override
	public void onAliasChanged(List<User> users) {
		Exist.b(Exist.a() ? 1 : 0);
		
	}

}
