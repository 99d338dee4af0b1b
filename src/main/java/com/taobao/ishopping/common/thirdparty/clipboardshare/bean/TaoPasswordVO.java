/*
 * Serializable value object that carries the fields of one password card as received: template,
 * content, title, price parts, button texts, picture, validity, jump url, description, subtitle,
 * rank data and an id. Every field is a plain String with a getter and setter, and no field is
 * validated, parsed or defaulted here.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.bean;

import java.io.Serializable;

/**
 * Fields start as null and stay null unless a setter or a deserializer fills them.
 */
public class TaoPasswordVO implements Serializable {

    private String templateId;//模板ID
    private String content;//淘口令内容
    private String title;//淘口令标题

    private String prefixPrice;//价格前缀
    private String suffixPrice;//价格后缀
    /**
     * The price is kept as text, so any numeric use needs a parse by the caller.
     */
    private String price;//网购价
    private String leftButtonText;//左按钮文案
    private String picUrl;//图片

    /**
     * The validity is stored as given; no date format is checked.
     */
    private String validDate;//有效期
    private String url;//跳转url
    private String rightButtonText;//右按钮文案

    private String description;//描述文案
    private String subTitle;//子标题
    private String rankPic;//排行榜图片
    private String rankNum;//排行榜的排名
    /**
     * Nothing in this class enforces that this id is unique.
     */
    private String bizId;//唯一id

    /**
     * Getters return the stored reference directly, and null when the field was never set.
     */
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


    /**
     * Accessor order differs from field order, but every field has exactly one getter and one
     * setter.
     */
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

    /**
     * Lists all sixteen fields in declaration order, each in single quotes; a null field prints as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TaoPasswordVO{" +
                "templateId='" + templateId + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", prefixPrice='" + prefixPrice + '\'' +
                ", suffixPrice='" + suffixPrice + '\'' +
                ", price='" + price + '\'' +
                ", leftButtonText='" + leftButtonText + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", validDate='" + validDate + '\'' +
                ", url='" + url + '\'' +
                ", rightButtonText='" + rightButtonText + '\'' +
                ", description='" + description + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", rankPic='" + rankPic + '\'' +
                ", rankNum='" + rankNum + '\'' +
                ", bizId='" + bizId + '\'' +
                '}';
    }

}
