/*
 * A shared-content chat message (title, pictures, price, action url, share type and id, content,
 * source type) stored as one fastjson string. toThisString writes all nine fields as JSON keys.
 * parseThisString reads them back, overwriting a field only when its value is non-blank, except
 * fromType, which is always replaced. Both directions pass shareType through parseSimpleShareType,
 * so only the part before the first underscore is kept. The constructor sets the inherited
 * contentType to the share code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

import java.math.BigDecimal;

@Id(13L)
public class AMPShareMessage extends AMPMessage {

    private static final long serialVersionUID = 2233634879726704365L;

    private String            title;

    private String            picUrl;

    private BigDecimal        price;

    private String            actionUrl;

    private String            rankPicUrl;
    private Integer            fromType;

    /**
     * 分享类型
     */
    private String            shareType;

    private String            shareId;

    private String            content;

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRankPicUrl() {
        return rankPicUrl;
    }

    public void setRankPicUrl(String rankPicUrl) {
        this.rankPicUrl = rankPicUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public AMPShareMessage() {
        this.contentType = MessageContentType.share.code();
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toThisString() {
        JSONObject object = new JSONObject();

        object.put("title", title);
        object.put("picUrl", picUrl);
        // The BigDecimal is written as a JSON number; parseThisString reads it back through its
        // text form and rebuilds it.
        object.put("price", price);
        object.put("actionUrl", actionUrl);
        object.put("rankPicUrl", rankPicUrl);
        // The simplified type is what gets stored, so "a_b" is written as "a" and the suffix
        // cannot be recovered on parse.
        object.put("shareType", parseSimpleShareType(shareType));
        object.put("shareId", shareId);
        object.put("content", content);
        object.put("fromType", fromType);

        return object.toJSONString();
    }

    @Override
    public void parseThisString(final String thisString) {
        try {
            if (!StringUtil.isBlank(thisString)) {
                // Blank input changes nothing. Text that is not JSON throws here and the catch
                // swallows it, leaving every field as it was.
                JSONObject object = JSONObject.parseObject(thisString);
                String title = object.getString("title");
                String picUrl = object.getString("picUrl");
                String priceStr = object.getString("price");
                String actionUrl = object.getString("actionUrl");
                String rankPicUrl = object.getString("rankPicUrl");
                String shareType = object.getString("shareType");
                String shareId = object.getString("shareId");
                String content = object.getString("content");
                Integer fromType = object.getInteger("fromType");

                if (StringUtil.isNotBlank(title)) {
                    this.title = title;
                }

                if (StringUtil.isNotBlank(picUrl)) {
                    this.picUrl = picUrl;
                }

                if (StringUtil.isNotBlank(priceStr)) {
                    // A non-numeric price throws NumberFormatException into the catch below. By
                    // then title and picUrl have already been set, but actionUrl and every later
                    // field keep their old values.
                    this.price = new BigDecimal(priceStr);
                }

                if (StringUtil.isNotBlank(actionUrl)) {
                    this.actionUrl = actionUrl;
                }

                if (StringUtil.isNotBlank(rankPicUrl)) {
                    this.rankPicUrl = rankPicUrl;
                }

                if (StringUtil.isNotBlank(shareType)) {
                    this.shareType = parseSimpleShareType(shareType);
                }

                if (StringUtil.isNotBlank(shareId)) {
                    this.shareId = shareId;
                }
                if (StringUtil.isNotBlank(content)) {
                    this.content = content;
                }

                // Unlike the other fields, fromType is assigned unconditionally, so JSON without
                // that key resets it to null.
                this.fromType = fromType;

            }
        } catch (Exception e) {
        }
    }

    /**
     * 去掉分享类型中第一个 "_" 及其后的部分
     */
    public String parseSimpleShareType(String shareType) {
        // Finds the first underscore. For example, "goods_detail_v2" gives index 5 and the result
        // "goods", while a type with no underscore comes back unchanged.
        int index = StringUtil.indexOf(shareType, "_");
        String simpleShareType = index != -1 ? StringUtil.substring(shareType, 0, index) : shareType;

        return simpleShareType;
    }


}
