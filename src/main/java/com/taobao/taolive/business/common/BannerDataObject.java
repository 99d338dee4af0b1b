package com.taobao.taolive.business.common;

import java.util.ArrayList;

/**
 * The banner at the top of the live list.
 */
public class BannerDataObject extends TypedObject {
    private static final long serialVersionUID = 1L;

    public ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();

    public BannerDataObject() {
        dataType = 1000;
    }
}
