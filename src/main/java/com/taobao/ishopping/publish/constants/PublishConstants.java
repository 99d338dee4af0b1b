/*
 * Holds page sizes for keyword and nearby place searches, and the radius used for nearby search.
 */
package com.taobao.ishopping.publish.constants;

public class PublishConstants {

    public static final int KEY_SEARCH_PAGE_SIZE = 100;
    public static final int POI_SEARCH_PAGE_SIZE = 30;

    //周边搜索半径, 单位：米
    public static final int POI_SEARCH_BOUND = 3000;
}
