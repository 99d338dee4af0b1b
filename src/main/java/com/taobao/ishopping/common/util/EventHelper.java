/*
 * Holds one Otto Bus that is shared process-wide, together with the event classes posted on it.
 * Subscribers receive an event by the class of the posted object, so most classes here carry no
 * fields.
 */
package com.taobao.ishopping.common.util;

import com.squareup.otto.Bus;

public final class EventHelper {

    /**
     * Created once with Otto's default settings, which check that posting and registration happen
     * on the main thread.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
    

    // 消息事件基类
    public static abstract class KeyBaseEvent{
    	/**
    	 * Lets subscribers tell apart events of the same class. isEnable starts true for every
    	 * instance.
    	 */
    	public int key;
    	public boolean isEnable = true;
    	public KeyBaseEvent(int key){
    		this.key = key;
    	}
    }

    // Hybrid 消息事件
    public static class HybridEvent{
        public String eventId;
        public String message;

        public HybridEvent(String eventId, String message){
            this.eventId = eventId;
            this.message = message;
        }
    }

    
    // 信息刷新事件，比如有人发消息了
    public static class ConversationsRefresh{
    	public String conversationId;
    	/**
    	 * This constructor leaves conversationId null, so subscribers must handle events that name
    	 * no conversation.
    	 */
    	public ConversationsRefresh(){
    	}
    	public ConversationsRefresh(String conversationId){
    		this.conversationId = conversationId;
    	}
    }

    //悟空登录事件
    public static class EventWukongLogin{
    }

    //销毁左部分页面的任务
    public static class DetailLeftFragmentBackEvent {
    }
    
    public static class DetailCCRefreshEvent extends KeyBaseEvent {
		public DetailCCRefreshEvent(int key) {
			super(key);
		}
    }

    //悟空登出事件
    public static class EventWukongLogout{
    }
    
    public static class EventUserInfoUpdate {

	}

    public static class EventLoginSuccess {

     }

    public static class EventLogout {

	}

    public static class EventRefreshUserInfo {

	}
    
    // 全部的未读个数发生了变化
  	public static class EventTotalUnreadCountUpdate {
  		
  	}

}
