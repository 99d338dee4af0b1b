/*
 * Declares IM login and logout, nick updates, ignored conversations, the unread message count, and
 * clearing group chat notifications.
 */
package com.taobao.ishopping.service;

import java.util.Set;

/**
 * IM 服务，主要提供IM的能力
 *
 */
public interface IMService {

    public void login();

    public void logout();

    public void updateUserNick(String v);

    public Set<String> getIgnoreConversations();

    public int getUnreadIMCnt();

    void clearGroupChatNotify();
}
