/*
 * Singleton entry point for the video calls. getInstance returns one shared instance, and each
 * public method forwards its arguments unchanged to mVideoService.
 */
package com.taobao.ishopping.publish.video;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.util.DataManagerProxy;

import java.util.List;

public class VideoInterfaceImpl {

	/**
	 * Built by DataManagerProxy from the interface and VideoServiceImpl; every call below goes
	 * through this object.
	 */
	private IVideoService mVideoService = DataManagerProxy.createProxy(
			IVideoService.class, VideoServiceImpl.class);

	/**
	 * Protected so outside callers use getInstance.
	 */
	protected VideoInterfaceImpl() {}

	/**
	 * The JVM initializes this holder only on first access to getInstance, and class
	 * initialization runs once, so the instance is created lazily and only once.
	 */
	static class VideoInterfaceHolder {
		static{
			instance = new VideoInterfaceImpl();
		}
		/**
		 * Has no initializer, so the value assigned in the static block stands; adding "= null"
		 * here would reset it after the block runs.
		 */
		static VideoInterfaceImpl instance;
	}

	public static VideoInterfaceImpl getInstance() {
		return VideoInterfaceHolder.instance;
	}
	
    public void uploadAuth(Long appId, Long ts, String sgn, String ftype, 
    		BaseUiCallback<? extends BaseInfo> baseUiCallback){
    	mVideoService.uploadAuth(appId, ts, sgn, ftype, baseUiCallback);
    }

    public void syncUploadInfo(final IVideoService.VideoInfo videoInfo, 
    		BaseUiCallback<? extends BaseInfo> callback){
    	mVideoService.syncUploadInfo(videoInfo, callback);
    }
    
    public void getVideoDetail(Long appId, Long vid, Boolean includePlayInfo, 
    		BaseUiCallback<? extends BaseInfo> callback){
		mVideoService.getVideoDetail(appId, vid, includePlayInfo, callback);
    }
    
    public void queryPagedVideos(Long appId, Integer currentPage, Integer pageSize, 
    		Long tbUsrId, List<Integer> list, BaseUiCallback<? extends BaseInfo> callback){
		mVideoService.queryPagedVideos(appId, currentPage, pageSize, tbUsrId, list, callback);
    }
}
