/*
 * Message subtype carrying a shared contact card made of a user id, a head image url and a nick.
 * The constructor fixes contentType to the BusinessCard code. toThisString writes the three fields
 * as one JSON object, and parseThisString reads the same keys back into the fields.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * 名片消息
 * AMPBusinessCardMessage
 * contentType： name card
 *
 */
@Id(value = 20L)
public class AMPBusinessCardMessage extends AMPMessage{

	private static final long serialVersionUID = -857047533091910213L;
	
	private Long bcUserId;//名片用户ID
	private String bcHeadUrl;//头像
	private String bcNick;//昵称
	
	public AMPBusinessCardMessage(){
		this.contentType = MessageContentType.BusinessCard.code();
	}

	public Long getBcUserId() {
		return bcUserId;
	}

	public void setBcUserId(Long bcUserId) {
		this.bcUserId = bcUserId;
	}

	public String getBcHeadUrl() {
		return bcHeadUrl;
	}

	public void setBcHeadUrl(String bcHeadUrl) {
		this.bcHeadUrl = bcHeadUrl;
	}

	public String getBcNick() {
		return bcNick;
	}

	public void setBcNick(String bcNick) {
		this.bcNick = bcNick;
	}

	@Override
	public String toThisString() {
		JSONObject jo = new JSONObject();
		// fastjson leaves null values out by default, so a field that was never set is absent from
		// the JSON rather than written as null.
		jo.put("bcUserId", bcUserId);
		jo.put("bcHeadUrl", bcHeadUrl);
		jo.put("bcNick", bcNick);
		return jo.toJSONString();
	}

	@Override
	public void parseThisString(String jsonString) {
		if(StringUtil.isBlank(jsonString)){
			return;
		}
		try{
			JSONObject jo = JSONObject.parseObject(jsonString);
			String userId = jo.getString("bcUserId");
			String bcHeadUrl = jo.getString("bcHeadUrl");
			String bcNick = jo.getString("bcNick");
			if(StringUtil.isNotBlank(userId)){
				// A non-numeric id such as "abc" throws here and the catch swallows it, so
				// bcHeadUrl and bcNick also stay unset because their assignments come later.
				this.bcUserId = Long.parseLong(userId);
			}
			if(StringUtil.isNotBlank(bcHeadUrl)){
				this.bcHeadUrl = bcHeadUrl;
			}
			if(StringUtil.isNotBlank(bcNick)){
				this.bcNick = bcNick;
			}
		}catch (Exception e) {
			// 解析失败时忽略
		}
	}

}
