/*
 * A chat message with content, urls and a numeric offset, stored as one fastjson object with those
 * three keys through toThisString and parseThisString. The constructors set the inherited
 * contentType to the VideoBoardcast code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * 视频直播的对应的model
 */
@Id(21L)
public class AMPVBMessage extends AMPMessage{

	
	private static final long serialVersionUID = -6499734623531979318L;

	/**
	 * No getter or setter exists for offset, so it is only set by parseThisString and only read by
	 * toThisString.
	 */
	private Long offset;
	
	private String urls;
	
	private String content;
	

	public AMPVBMessage() {
        this.contentType = MessageContentType.VideoBoardcast.code();
    }

    public AMPVBMessage(String content) {
        this.contentType = MessageContentType.VideoBoardcast.code();
        this.content = content;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    @Override
    public String toThisString() {
        JSONObject object = new JSONObject();

        object.put("content", content);
        object.put("urls", urls);
        object.put("offset", offset);
        return object.toJSONString();
    }

    @Override
    public void parseThisString(final String thisString) {
        try {
            // Blank input changes nothing, and text that parseObject cannot read is swallowed by
            // the catch below.
            if (!StringUtil.isBlank(thisString)) {
                JSONObject object = JSONObject.parseObject(thisString);

                String content = object.getString("content");
                String urls = object.getString("urls");
                String offset = object.getString("offset");
                // Only non-blank values overwrite fields, so missing or empty keys leave the
                // earlier values in place.
                if (StringUtil.isNotBlank(content)) {
                    this.content = content;
                }

                if (StringUtil.isNotBlank(urls)) {
                    this.urls = urls;
                }

                if (StringUtil.isNotBlank(offset)) {
                    // The offset is read as text and then parsed, so {"offset":120} gives 120L. A
                    // non-numeric offset throws into the catch after content and urls were already
                    // set.
                    this.offset = Long.parseLong(offset);
                }
            }
        } catch (Exception e) {
        }
    }
}
