/*
 * Implements IMService with no behavior: login, logout and nick updates do nothing, and the unread
 * count is always 0.
 */
package com.taobao.ishopping.service.defaultImpl;

import com.taobao.ishopping.service.IMService;

import java.util.Set;

public class IMServiceImpl implements IMService {

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void updateUserNick(String nick) {

    }

    @Override
    public Set<String> getIgnoreConversations() {
        return null;
    }

    @Override
    public int getUnreadIMCnt() {
        return 0;
    }

    @Override
    public void clearGroupChatNotify() {

    }

}
