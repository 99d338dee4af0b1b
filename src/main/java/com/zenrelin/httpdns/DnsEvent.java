/*
 * Event that carries a message type, free-form detail text and a resolve time for a given source.
 * report() turns only the failure types DNSFAIL, IPERROR and RESLOVERROR into a line of text;
 * every other type gives null.
 */
package com.zenrelin.httpdns;

import java.util.EventObject;

public class DnsEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private MessageType type;
	//用于记录相关详细信息
	private String userData;
	//用于记录该指定主机域名的解析时间
	private long dnsResolveTime;
	
	public DnsEvent(Object source,MessageType mestype, long restime){
		super(source);
		this.type = mestype;
		this.dnsResolveTime = restime;		
	}
	
	public void setMessageType(MessageType mestype)
	{
		this.type = mestype;
	}
	
	public MessageType getMessageType()
	{
		return this.type;
	}

	public void setUserData(String olduserData)
	{
		this.userData = olduserData;
	}
	
	//添加附加信息
	public void appendUserData(String userDataAppend){
		// If no text was set before, Java string concatenation puts "null" in front of the
		// appended part.
		this.userData = this.userData + userDataAppend;
	}
	
	public String getUserData()
	{
		return this.userData;
	}
	
	public void setDnsResolveTime(long dnstime){
		// Setting a time also switches the type to DNSTIME, and report() then returns null for
		// this event.
		this.setMessageType(MessageType.DNSTIME);
		this.dnsResolveTime = dnstime;
	}
	
	public long getDnsResolveTime(){
		return this.dnsResolveTime;
	}
	
	public  String report()
	{
		String mes = null;
		switch(this.type){
		case DNSFAIL:
			mes =  "type: DNSFAIL, value: " + this.getUserData();
			break;
		case IPERROR:
			mes =  "type: IPERROR, value: " + this.getUserData();
			break;
		case RESLOVERROR:
			mes =  "type: RESLOVERROR, value: " + this.getUserData();
			break;
		default:
			break;
		}
		return mes;
	}
}
