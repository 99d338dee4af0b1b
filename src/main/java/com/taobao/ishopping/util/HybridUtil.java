/*
 * Opens URLs in the WindVane hybrid web page and builds the H5 page URLs to pass to it. The two
 * goto methods fill a Bundle of page options, add http to the URL through CommonUtil.urlAddHttp,
 * and hand both to WVNavHelper. An empty URL opens nothing. The URL builders fill Constants
 * patterns with ids and the channel TTID.
 */
package com.taobao.ishopping.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.ishopping.R;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;

public class HybridUtil {
	
	public static void gotoHybridWVDefault(Context context,String url){
		gotoHybridWVDefault(context, url, false);
	}
	
	public static void gotoHybridWVDefault(Context context,String url,boolean isNewTaskFlag){
		if(!TextUtils.isEmpty(url)){
			Bundle bundle=new Bundle();
			bundle.putBoolean("wv_show_left_back", true);
			bundle.putInt("wv_actionbar_layout", R.layout.toolbar_detail_default);
			// The title bar shows the app name. gotoHybridWVNoTitle sets no title and also turns
			// off swipe back.
			bundle.putString("wv_actionbar_title", context.getResources().getString(R.string.app_name));
			WVNavHelper.gotoHybridWVActivity(context, CommonUtil.urlAddHttp(url), bundle,isNewTaskFlag);
		}
	}
	
	public static void gotoHybridWVNoTitle(Context context,String url){
		if(!TextUtils.isEmpty(url)){
			Bundle bundle=new Bundle();
			bundle.putBoolean("enable_swipe_back", false);
			bundle.putBoolean("wv_show_left_back", true);
			bundle.putInt("wv_actionbar_layout", R.layout.toolbar_detail_default);
			WVNavHelper.gotoHybridWVActivity(context, CommonUtil.urlAddHttp(url), bundle);
		}
	}
	
	public static String getPersonPageUrl(long uid){
		return Constants.H5_PAGE_PERSON_PAGE + String.valueOf(uid);
	}
	
	public static String getGroupPageUrl(long groupId){
	    return Constants.H5_PAGE_GROUP + String.valueOf(groupId);
	}
	
	public static String getMyPageUrl(){
	    return Constants.H5_PAGE_MY;
	}
	
	public static String getItemUrl(long itemid, String orderMarker){
		if (TextUtils.isEmpty(orderMarker)) {
		    // An empty or null order marker picks the pattern without it.
		    return String.format(Constants.H5_PAGE_TAOBAO_ITEM, itemid, ChannelUtil.getTTID());
		} else {
		    return String.format(Constants.H5_PAGE_TAOBAO_ITEM_ORDER_MARKER, itemid, ChannelUtil.getTTID(), orderMarker);
		}

	}
	
	public static String getItemUrlChatParams(String conversationId){
		// The result starts with '&', so it is meant to be appended to a URL that already has a
		// query: TTID T and id c give &ttid=T&conversationId=c.
		return String.format("&ttid=%s&conversationId=%s", ChannelUtil.getTTID(),conversationId);
	}
	
	public static String getCommentUrl(long sid){
		// The sid gets the suffix _2, so sid 42 is passed as 42_2.
		return String.format(Constants.H5_PAGE_COMMENT, "1100083", sid + "_2");
	}
	
	public static String getFarwardUrl(long sid, long uid) {
		return String.format(Constants.H5_PAGE_FARWARD, sid, uid);
	}
	
	public static String getSendGoodsUrl(String groupId){
	    return String.format(Constants.H5_PAGE_SEND_GOODS, groupId);
	}
}
