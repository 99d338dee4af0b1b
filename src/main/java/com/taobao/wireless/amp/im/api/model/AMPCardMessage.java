/*
 * Message subtype for a card with five string fields: picture, display type, display name, code
 * and data. The constructor sets contentType to the card code. toThisString and parseThisString
 * carry the five fields to and from one JSON object with matching keys.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * 卡券消息
 * AMPCardMessage
 * contentType：card
 *
 */
@Id(value = 19L)
public class AMPCardMessage extends AMPMessage{

	private static final long serialVersionUID = 6529772043523034837L;

	private String cardPic;//卡券图片
	private String cardDisplayType;//卡券展示样式类型
	private String cardDisplayName;//卡券名称
	private String cardCode;//卡券码
	private String cardData;//卡券Data
	
	public AMPCardMessage(){
		this.contentType = MessageContentType.card.code();
	}

	public String getCardPic() {
		return cardPic;
	}

	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}

	public String getCardDisplayType() {
		return cardDisplayType;
	}

	public void setCardDisplayType(String cardDisplayType) {
		this.cardDisplayType = cardDisplayType;
	}

	public String getCardDisplayName() {
		return cardDisplayName;
	}

	public void setCardDisplayName(String cardDisplayName) {
		this.cardDisplayName = cardDisplayName;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardData() {
		return cardData;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	/**
	 * Writes five keys, the same five parseThisString reads; renaming one on either side drops
	 * that field on a round trip.
	 */
	@Override
	public String toThisString() {
		JSONObject jo = new JSONObject();
		jo.put("cardPic", this.cardPic);
		jo.put("cardCode", this.cardCode);
		jo.put("cardData", this.cardData);
		jo.put("cardDisplayName", this.cardDisplayName);
		jo.put("cardDisplayType", this.cardDisplayType);
		return jo.toJSONString();
	}

	@Override
	public void parseThisString(String jsonString) {
		if(StringUtil.isBlank(jsonString)){
			return;
		}
		try{
			// Input that is not JSON, or not a JSON object, throws here or on the reads below and
			// is swallowed, leaving all five fields unchanged. Once these reads succeed, the
			// assignments cannot throw, so the update is all or nothing apart from the skipped
			// blanks.
			JSONObject jo = JSONObject.parseObject(jsonString);
			String cardPic = jo.getString("cardPic");
			String cardCode = jo.getString("cardCode");
			String cardData = jo.getString("cardData");
			String cardDisplayName = jo.getString("cardDisplayName");
			String cardDisplayType = jo.getString("cardDisplayType");
			// Only non-blank values overwrite, so a missing or null key keeps the current field.
			// Parsing {"cardPic":"p.png"} changes cardPic and leaves the other four as they were,
			// which makes this a merge rather than a reset.
			if(StringUtil.isNotBlank(cardPic)){
				this.cardPic = cardPic;
			}
			if(StringUtil.isNotBlank(cardCode)){
				this.cardCode = cardCode;
			}
			if(StringUtil.isNotBlank(cardData)){
				this.cardData = cardData;
			}
			if(StringUtil.isNotBlank(cardDisplayName)){
				this.cardDisplayName = cardDisplayName;
			}
			if(StringUtil.isNotBlank(cardDisplayType)){
				this.cardDisplayType = cardDisplayType;
			}
		}catch (Exception e) {
			// 解析失败时忽略
		}
	}

}
