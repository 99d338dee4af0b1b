/*
 * Process-wide client identity: a singleton whose identifiers are set by callers, with per-request
 * copies made by copy(). The time is fetched lazily from Sync and then cached.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.remoteobject.sync.Sync;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientInfo {
	private static ClientInfo clientInfo = new ClientInfo();

	private ClientInfo() {

	}

	private String deviceId;

	private String imei;

	private String imsi;

	private String ttid;

	private String ip;
	
	private long time;

	public long getTime() {
		// Zero means not yet fetched; after a nonzero value arrives it is never refreshed.
		if(time == 0){
			time = Sync.getInstance().getDate();
		}
		return time;
	}

	public String timeForString(){
		return timeForStringWithFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	public String timeForStringWithFormat(String format) {
		// Creates a new formatter on every call, so no SimpleDateFormat instance is shared between
		// threads; it uses the default time zone and locale.
		return new SimpleDateFormat(format).format(new Date(getTime()));
	}

	public static ClientInfo getInstance() {
		return clientInfo;
	}

	/**
	 * Copies only the identifiers; time starts at 0 in the copy, so the copy fetches it again on
	 * its first getTime.
	 */
	public ClientInfo copy() {
		ClientInfo result = new ClientInfo();

		result.setImei(this.getImei());
		result.setImsi(this.getImsi());
		result.setTtid(this.getTtid());
		result.setDeviceId(getDeviceId());
		result.setIp(this.getIp());
		return result;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getIp() {
		return ip;
	}

	public String getTtid() {
		return ttid;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}
}
