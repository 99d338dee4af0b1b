/*
 * Shared constants for the publish screens: string keys grouped under the intent section, integer
 * codes that tell apart item, picture and video publishing, and numeric limits for item and photo
 * counts and for POI and keyword search paging.
 */
package com.taobao.ishopping.publish.util;

public class PublishConstants {
	/************** intent的key begin ************/
	public static final String INTENT_ITEMS					  = "items";
	public static final String INTENT_CITY_CODE			  	  = "city_code";
	public static final String INTENT_LATLON_POINT	          = "latLon_point";
	public static final String INTENT_LOCATION_PICK_RESULT = "location_pick_result";
	public static final String INTENT_SELECTED_POI = "selected_poi";
	/************** intent的key end ************/
	
	
    /************** publish的type begin ************/
	public static final int ITEM_PUBLISH_TYPE = 0;
	public static final int PICS_PUBLISH_TYPE = 1;
	public static final int VIDEO_PUBLISH_TYPE = 2;
	/************** publish的type end ************/
	

    /************** parameters begin ************/
	public static final int MAX_ITEM_NUM  = 8;
 	public static final int MAX_PHOTO_NUM = 9;
 	public static final int POI_SEARCH_PAGE_SIZE = 30;
 	public static final int KEY_SEARCH_PAGE_SIZE = 100;
 	/**
 	 * Written as a product and evaluates to 3000.
 	 */
 	public static final int POI_SEARCH_BOUND = 1000 * 3;
	/************** parameters end ************/
 	
}
