/*
 * A plain text chat message whose string form is the content itself, with no JSON wrapping. Both
 * constructors set the inherited contentType to the text code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;

@Id(10L)
public class AMPStringMessage extends AMPMessage {

    private static final long serialVersionUID = -1929583919128405667L;

    /**
     * Not part of the string form, so urls is lost across a toThisString/parseThisString round
     * trip.
     */
    private String            urls;

    private String            content;

    public AMPStringMessage() {
        this.contentType = MessageContentType.text.code();
    }

    public AMPStringMessage(String content) {
        this.contentType = MessageContentType.text.code();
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
        return content;
    }

    @Override
    public void parseThisString(String thisString) {
        // Stores null or blank input as it is, unlike the JSON-based messages, which keep their
        // old values.
        this.content = thisString;
    }
}
