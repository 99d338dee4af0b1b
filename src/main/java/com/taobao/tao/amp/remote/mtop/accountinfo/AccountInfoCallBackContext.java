/*
 * Mutable holder for the values that travel with an account-info request: a request-type code, the
 * nick, user, channel and sync identifiers, display text, and an untyped payload object. It has no
 * logic of its own. Callers set the fields and read them back unchanged, and nothing checks that
 * requestType holds one of the three codes below.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

/**
 * 账号信息回调上下文
 */
public class AccountInfoCallBackContext {
	/**
	 * These request-type codes are strings, so comparing them with requestType needs equals rather
	 * than ==.
	 */
	public static final String SINGLE = "1";
	public static final String BRANCH = "2";
	public static final String SYSTEM = "3";
	
	private String requestType;  //请求的类型  SINGLE，BRANCH，SYSTEM
	private String nick;
	private String title;
	private String owner;
	/**
	 * syncID is a boxed Long, so it stays null until set, whereas the primitive userID and
	 * channelID default to 0.
	 */
	private Long syncID;
	private String lastMessage;
	private boolean dingdong;
	private long userID;
	private int channelID;
	/**
	 * ampObject is typed Object, so any reader must cast it to whatever type the writer stored.
	 */
	private Object ampObject;

	/**
	 * isByUidOrNick is the only field with a non-default starting value; it is true until a caller
	 * sets it to false.
	 */
	private boolean isByUidOrNick = true;

	
	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public boolean isByUidOrNick() {
		return isByUidOrNick;
	}

	public void setByUidOrNick(boolean isByUidOrNick) {
		this.isByUidOrNick = isByUidOrNick;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public boolean isDingdong() {
		return dingdong;
	}

	public void setDingdong(boolean dingdong) {
		this.dingdong = dingdong;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Long getSyncID() {
		return syncID;
	}

	public void setSyncID(Long syncID) {
		this.syncID = syncID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public Object getAmpObject() {
		return ampObject;
	}

	public void setAmpObject(Object ampObject) {
		this.ampObject = ampObject;
	}
	
	

}
