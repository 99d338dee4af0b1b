/*
 * Implements the UserListener callbacks for added, removed, changed and alias-changed users with
 * empty bodies, so every user update is ignored.
 */
package com.taobao.ishopping.chat.wk.listener;

import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserListener;

import java.util.List;

public class UserUpdateListener implements UserListener {

    @Override
    public void onAdded(List<User> list) {

    }

    @Override
    public void onRemoved(List<User> list) {

    }

    @Override
    public void onChanged(List<User> list) {

    }

    @Override
    public void onAliasChanged(List<User> list) {

    }
}
