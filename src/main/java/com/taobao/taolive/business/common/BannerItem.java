package com.taobao.taolive.business.common;

import java.io.Serializable;

/**
 * One banner page: its picture and the URL a tap opens.
 */
public class BannerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String img;
    public String url;
}
