package com.taobao.taolive.model;

/**
 * The content of a room's system message, e.g. type "endLiveVideo" with the replay and its length.
 */
public class SystemMessageContent {
    public String type;
    public String replayUrl;
    public long timeLength;
}
