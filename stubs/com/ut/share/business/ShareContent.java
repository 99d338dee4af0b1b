package com.ut.share.business;

/*
 * Stand-in for the UT share SDK: the content of one share.
 */
public class ShareContent {

    public String businessId;
    public String title;
    public String description;
    public String imageUrl;
    public String shareScene;
    public String url;
    public WWMessageType wwMsgType;
}
