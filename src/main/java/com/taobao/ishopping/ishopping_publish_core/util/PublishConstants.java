/*
 * Shared constants for the publish module: Intent extra keys for items, router pages, location
 * results and coordinates, plus the three publish type codes and the selection caps that
 * PublishUtil picks between.
 */
package com.taobao.ishopping.ishopping_publish_core.util;

public class PublishConstants {
    //发布收藏夹路由地址
    public static final String URL_PUBLISH_EDIT_ROUTER = "http://h5.publish.example/guang/publishedit.html";

    /**
     * Keys used as Intent extra names between publish screens.
     */
    public static final String INTENT_ITEMS = "items";
    public static final String INTENT_PARAM_ROUTER_PAGE_URL = "routerPageUrl";
    public static final String INTENT_PARAM_ROUTER_FINISH = "routerFinish";
    public static final String INTENT_SELECTED_POI = "selected_poi";

    //发布收藏夹type
    public static final int ITEM_PUBLISH_TYPE = 0;
    //普通图片发布
    public static final int PICS_PUBLISH_TYPE = 1;
    //视频发布
    public static final int VIDEO_PUBLISH_TYPE = 2;


    /**
     * Cap used only for ITEM_PUBLISH_TYPE, chosen by PublishUtil.getMaxItemNum.
     */
    public static final int MAX_ITEM_NUM = 8;

    /**
     * Cap for every other publish type, including unknown type values.
     */
    public static final int MAX_PHOTO_NUM = 9;

    public static final String INTENT_ADDR = "address";
    public static final String INTENT_CITY_CODE = "city_code";
    public static final String INTENT_LOCATION_PICK_RESULT = "location_pick_result";


    public static final String INTENT_LAT_POINT = "lat_point";
    public static final String INTENT_LON_POINT = "lon_point";
    public static final String INTENT_TITLE = "title";


}
