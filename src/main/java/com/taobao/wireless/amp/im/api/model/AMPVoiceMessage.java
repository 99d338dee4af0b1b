/*
 * A voice chat message holding a url and a duration, stored as a fastjson object with the keys url
 * and duration through toThisString and parseThisString. The constructor sets the inherited
 * contentType to the voice code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(12L)
public class AMPVoiceMessage extends AMPMessage {

    private static final long serialVersionUID = -8689644862258786803L;

    private String            url;

    private Long              duration;

    public AMPVoiceMessage() {
        this.contentType = MessageContentType.voice.code();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @Override
    public String toThisString() {
        JSONObject object = new JSONObject();

        object.put("url", url);

        object.put("duration", duration);

        return object.toJSONString();
    }

    @Override
    public void parseThisString(final String thisString) {
        // Blank input changes nothing. Invalid JSON throws inside parseObject and the catch
        // swallows it, leaving both fields untouched.
        if (!StringUtil.isBlank(thisString)) {
            try {
                JSONObject object = JSONObject.parseObject(thisString);
                String url = object.getString("url");
                String durationStr = object.getString("duration");
                if (StringUtil.isNotBlank(url)) {
                    this.url = url;
                }

                if (StringUtil.isNotBlank(durationStr)) {
                    // Duration is read as text and then parsed, so {"duration":15} gives 15L. A
                    // non-numeric value throws into the catch after url has already been updated,
                    // and duration stays unchanged.
                    this.duration = Long.parseLong(durationStr);
                }
            } catch (Exception e) {
            }
        }

    }

}
