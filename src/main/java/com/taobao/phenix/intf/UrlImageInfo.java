/*
 * Parses an image request URL into cache values: for URLs shaped like base_WxH.ext it extracts the
 * base URL and dimensions, builds a key from the base's last path segment plus the extension, and
 * packs width into the high 16 bits and height into the low 16 bits of the catalog. Other URLs and
 * local paths keep the whole URL as key and zero sizes.
 */
package com.taobao.phenix.intf;

import android.text.TextUtils;

import com.taobao.phenix.impl.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlImageInfo {
	private static final char X_CONCAT_CHAR='x';
	private int mWidth;
	private int mHeight;
	private boolean mIsWebPExt;
	private Boolean mIsLocalPath;
	private String mCacheKey;
	private int mCacheCatalog;

	private String mRequestUrl;
	private boolean mIsFormatCorrect=false;
	private String mBaseUrl;
	private Object mImageStrategyInfo;
	public UrlImageInfo(String requestUrl) {
		if(requestUrl!=null){
			mRequestUrl = requestUrl;
			mCacheKey=requestUrl;
			int currIndex=requestUrl.lastIndexOf('.');
			if(currIndex>= 0){
				String extStr=requestUrl.substring(currIndex);
				mIsWebPExt= ".webp".equals(extStr);
				if(!isLocalPath()){
					currIndex=requestUrl.lastIndexOf(X_CONCAT_CHAR,currIndex-1);
					if(currIndex>=0){
						int baseUrlEnd=requestUrl.lastIndexOf('_',currIndex-1);
						if(baseUrlEnd>=0){
							mBaseUrl=decodeUrlIfAbn(requestUrl.substring(0,baseUrlEnd));
							initSizeFromUrl(currIndex);
							mIsFormatCorrect=mWidth!=0&&mHeight!=0;
							mCacheKey=getFileNameFromBaseUrl(mBaseUrl)+extStr;
							mCacheCatalog=(mWidth<<16)|(mHeight&0xffff);
						}
					}
				}
			}
		}
	}
	public boolean isLocalPath(){
		// Computed once: a leading single slash marks a local path, so /sdcard/a.jpg is local but
		// //host/a.jpg is not.
		if(mIsLocalPath==null){
			mIsLocalPath=mRequestUrl!=null&&mRequestUrl.length()>1
					&&mRequestUrl.charAt(0)=='/'
						&&mRequestUrl.charAt(1)!='/'
					?true:false;
		}
		return mIsLocalPath;
		
	}
	
	private String decodeUrlIfAbn(String baseUrl){
		// Only base URLs containing .abn are decoded as UTF-8; an encoding failure keeps the
		// string as it was.
		if(!TextUtils.isEmpty(baseUrl)&&baseUrl.contains(".abn")){
			try {
				baseUrl=URLDecoder.decode(baseUrl,"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return baseUrl;
	}
	public void setImageStrategyInfo(Object info)
	{
		this.mImageStrategyInfo= info;
	}
	public Object getImageStrategyInfo()
	{
		return this.mImageStrategyInfo;
	}

	private void initSizeFromUrl(int xCharPos) {
		int offset1=1,offset2=1,offsetBase=0;
		// Both sides advance in one loop: width digits are read leftward from the x and weighted
		// by rising powers of ten, height digits are read rightward and accumulated by multiplying
		// by ten.
		while(offset1>0&&offset2>0){
			int strDiget=mRequestUrl.charAt(xCharPos-offset1)-'0';
			if(strDiget>=0&&strDiget<=9){
				mWidth+=strDiget*Math.pow(10,offsetBase++);
				offset1++;
			}else{
				offset1=-1;
			}
			strDiget=mRequestUrl.charAt(xCharPos+offset2)-'0';
			if(strDiget>=0&&strDiget<=9){
				mHeight=mHeight*10+strDiget;
				offset2++;
			}else{
				offset2=-1;
			}
		}
		
	}
	
	private String getFileNameFromBaseUrl(String baseUrl) {
		String ret;

		ret=baseUrl;
		int offset = baseUrl.lastIndexOf('/');

		// With no slash or a trailing one the whole base URL is the name; a segment holding a
		// query is replaced by "a" plus its signature.
		if (offset == -1 || offset + 1 >= baseUrl.length()) {
			return ret;
		}

		ret=baseUrl.substring(offset + 1);
		if(ret.indexOf('?')!=-1){
			ret="a"+StringHelper.signutf8(ret);
		}
		
		return ret;
	}
	public String getCacheKey(){
		return mCacheKey;
	}
	
	public int getCacheCatalog(){
		return mCacheCatalog;
	}
	public boolean isFormatCorrect() {
		return mIsFormatCorrect;
	}
	
	public String getUrl() {
		return mRequestUrl;
	}

	public String getBaseUrl(){
		return mBaseUrl;
	}
	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
	public boolean isWebPExt(){
		return mIsWebPExt;
	}
	
	public void setWebpExt(boolean val) {
		mIsWebPExt=val;
	}
	@Override
	public String toString(){
		return "requestUrl:"+mRequestUrl
				+"\nformatCorrect:"+mIsFormatCorrect
				+"\nbaseUrl:"+mBaseUrl
				+"\nwidth:"+mWidth
				+"\nheight:"+mHeight
				+"\nisWebP:"+mIsWebPExt
				+"\ncacheKey:"+mCacheKey
				+"\ncatalog:"+mCacheCatalog
				;
	}
}
