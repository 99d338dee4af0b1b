/*
 * Request data object for the getAmpUserInfo mtop call. The API name, version, ecode flag and
 * session flag sit as instance fields beside the lookup keys targetNick, targetUserId and channel.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCybertronFollowAccountByNickRequest implements IMTOPDataObject {
	/**
	 * API_NAME and VERSION are per-instance fields with setters, so one request object can be
	 * pointed at a different API or version.
	 */
	private String API_NAME = "mtop.amp.ampService.getAmpUserInfo";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;//走登陆请求
	private String targetNick = null;   //要查询头像和名称的目标nick
	/**
	 * targetNick starts null and targetUserId and channel start at 0, so a caller that sets only
	 * one lookup key leaves the others at these defaults.
	 */
	private long targetUserId = 0;
	private long channel = 0;
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public String getTargetNick() {
		return targetNick;
	}
	public void setTargetNick(String targetNick) {
		this.targetNick = targetNick;
	}
	public long getTargetUserId() {
		return targetUserId;
	}
	public void setTargetUserId(long targetUserId) {
		this.targetUserId = targetUserId;
	}
	public long getChannel() {
		return channel;
	}
	public void setChannel(long channel) {
		this.channel = channel;
	}
	
	
	
}
