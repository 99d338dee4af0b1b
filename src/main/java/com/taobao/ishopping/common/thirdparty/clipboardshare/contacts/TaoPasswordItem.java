package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

/**
 * What a share code is made for: the text and link (both needed), a picture, and where the share
 * comes from (businessId, sourceType).
 */
public class TaoPasswordItem {
    public String businessId;
    public String sourceType;
    public String text;
    public String picUrl;
    public String url;
}
