/*
 * Provides one process-wide Otto Bus, plus the event classes posted on it. Subscribers receive
 * events by class type, so most classes here carry no data and their type alone is the signal.
 * Otto's default Bus enforces the main thread, so register, unregister and post must run there.
 */
package com.taobao.ishopping.util;

import com.squareup.otto.Bus;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;

public final class EventHelper {
    
    /**
     * Every caller shares this one bus through getInstance().
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    /************************** 登入登出刷新消息数 ********************************/
    public static class EventLoginSuccess {

    }

    public static class EventLogout {

    }

    /************************** 检查所有未读消息 ********************************/
    public static class EventTotalUnreadCountUpdate {

    }

    /************************** 登入登出IM ********************************/
    public static class EventWukongLogin {

    }

    public static class EventWukongLogout {

    }

    /** ********************************** 无线系事件 ******************************************/
    public static class HybridEvent {
        /**
         * eventId and message are public and set only by the constructor.
         */
        public String eventId;
        public String message;

        public HybridEvent(String eventId, String message) {
            this.eventId = eventId;
            this.message = message;
        }
    }


    /************************** 用户信息更新 ********************************/
    public static class EventRefreshUserInfo {

    }

    public static class EventUserInfoUpdate {

    }

    public static class ConversationsRefresh {
        public String conversationId;

        /**
         * The no-arg form leaves conversationId null.
         */
        public ConversationsRefresh() {
        }

        public ConversationsRefresh(String conversationId) {
            this.conversationId = conversationId;
        }
    }

    /** ********************************** 详情页内容刷新 ******************************************/
    public static abstract class KeyBaseEvent {
        /**
         * key is an int supplied by each subclass constructor, and isEnable starts true; both are
         * public, so any holder can change them.
         */
        public int key;
        public boolean isEnable = true;

        public KeyBaseEvent(int key) {
            this.key = key;
        }
    }

    public static class DetailInfoRefreshEvent extends KeyBaseEvent {
        /**
         * Null when the event is built with the key-only constructor, so receivers must check it.
         */
        public MTSourceDetailVO data;

        public DetailInfoRefreshEvent(int key) {
            super(key);
        }

        public DetailInfoRefreshEvent(int key, MTSourceDetailVO data) {
            super(key);
            this.data = data;
        }
    }

    public static class DetailCCRefreshEvent extends KeyBaseEvent {

        public DetailCCRefreshEvent(int key) {
            super(key);
        }
    }

    public static class DetailLeftFragmentBackEvent {

    }

}
