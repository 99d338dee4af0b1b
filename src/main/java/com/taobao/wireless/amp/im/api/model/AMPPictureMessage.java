/*
 * A picture chat message that turns itself into one string and back through toThisString and
 * parseThisString. A plain picture is stored as its url alone, while an emoticon, marked by
 * isEmoticon, is stored as a fastjson object holding all eight fields. parseThisString tells the
 * two forms apart by a leading "{". The constructor sets the inherited contentType to the picture
 * code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(11L)
public class AMPPictureMessage extends AMPMessage {


    private static final long serialVersionUID = -4812794632153367954L;

    private String            name;

    private String            url;

    private String            cid;

    private String            index;

    private String            gifUrl;

    private Integer           height;

    private Integer           width;

    /**
     * Defaults to false, so a new message serializes as a bare url until it is marked as an
     * emoticon.
     */
    private Boolean           isEmoticon       = false;

    public AMPPictureMessage() {
        this.contentType = MessageContentType.picture.code();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Boolean getIsEmoticon() {
        return isEmoticon;
    }

    public void setIsEmoticon(Boolean isEmoticon) {
        this.isEmoticon = isEmoticon;
    }

    @Override
    public String toThisString() {
        String string = null;
        // Boolean.TRUE.equals treats null like false, so a message whose flag was cleared by JSON
        // without an isEmoticon key falls back to the url form.
        if (Boolean.TRUE.equals(isEmoticon)) {
            JSONObject object = new JSONObject();
            object.put("cid", cid);
            object.put("index", index);
            object.put("gifUrl", gifUrl);
            object.put("height", height);
            object.put("width", width);
            object.put("url", url);
            object.put("name", name);
            object.put("isEmoticon", isEmoticon);

            string = object.toJSONString();
        } else {
            // For example, url "a.png" with isEmoticon false yields exactly "a.png"; name, size
            // and the other fields are dropped.
            string = url;
        }
        return string;
    }

    @Override
    public void parseThisString(final String thisString) {
        // Blank input changes nothing, and JSON that fails to parse throws inside parseObject,
        // which the catch below swallows, so the message keeps its earlier state.
        if (!StringUtil.isBlank(thisString)) {
            try {
                // emoticons are stored as JSON, plain pictures as their url
                if (thisString.startsWith("{")) {
                    JSONObject object = JSONObject.parseObject(thisString);
                    if (object != null) {
                        // Every field is overwritten, and a key absent from the JSON sets its
                        // field to null, including isEmoticon.
                        isEmoticon = object.getBoolean("isEmoticon");
                        cid = object.getString("cid");
                        index = object.getString("index");
                        gifUrl = object.getString("gifUrl");
                        height = object.getInteger("height");
                        width = object.getInteger("width");
                        url = object.getString("url");
                        name = object.getString("name");
                    }
                } else {
                    // Only url changes here; the other fields keep whatever they held before.
                    url = thisString;
                }
            } catch (Exception e) {
            }
        }
    }
}
