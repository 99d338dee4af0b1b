/*
 * Data holder for the fields of a share phrase, extending BaseInfo. Every field is a String that
 * stays null until its setter is called. Setters store values as given, with no validation or
 * trimming, and getters return them unchanged, so the meaning and format of each value are decided
 * by the code that fills it and the code that reads it.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.bean;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

public class TaoPasswordSharePhrase extends BaseInfo {
	// 在bean内部存储id
	private String bizId;
	/**
	 * The displayed texts, the image URL and the target url are all kept as plain strings with no
	 * length or format rules.
	 */
	private String content;
	private String description;
	private String leftButtonText;
	private String picUrl;
	private String prefixPrice;
	/**
	 * The price is split into prefix, main value and suffix strings, so the caller joins them in
	 * whatever order its display needs.
	 */
	private String price;
	/**
	 * rankNum is a String like the other fields, so any numeric comparison needs parsing by the
	 * caller.
	 */
	private String rankNum;
	private String rankPic;
	private String rightButtonText;
	private String subTitle;
	private String suffixPrice;
	private String templateId;
	private String title;
	private String url;
	/**
	 * validDate is kept as raw text, and nothing here parses or checks it against the current
	 * time.
	 */
	private String validDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLeftButtonText() {
		return leftButtonText;
	}

	public void setLeftButtonText(String leftButtonText) {
		this.leftButtonText = leftButtonText;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrefixPrice() {
		return prefixPrice;
	}

	public void setPrefixPrice(String prefixPrice) {
		this.prefixPrice = prefixPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRankNum() {
		return rankNum;
	}

	public void setRankNum(String rankNum) {
		this.rankNum = rankNum;
	}

	public String getRankPic() {
		return rankPic;
	}

	public void setRankPic(String rankPic) {
		this.rankPic = rankPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRightButtonText() {
		return rightButtonText;
	}

	public void setRightButtonText(String rightButtonText) {
		this.rightButtonText = rightButtonText;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSuffixPrice() {
		return suffixPrice;
	}

	public void setSuffixPrice(String suffixPrice) {
		this.suffixPrice = suffixPrice;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

}
