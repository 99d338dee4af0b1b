/*
 * Declares four remote video operations: upload authorisation, syncing upload metadata, fetching
 * one video's detail and paging a user's videos. None returns a value; each result is delivered to
 * the supplied BaseUiCallback. The nested classes are the request carrier VideoInfo and the
 * response shapes. Each response extends BaseInfo and has the same data, errorCode, errorMsg and
 * suc fields, with getData exposing the payload. The VideoBaseDTO used here is imported from the
 * ishopping_publish_core.video package, not the class of that name in this package.
 */
package com.taobao.ishopping.publish.video;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.ishopping_publish_core.video.VideoBaseDTO;

import java.util.List;

public interface IVideoService {
	
	void uploadAuth(Long appId, Long ts, String sgn, String ftype, BaseUiCallback<? extends BaseInfo> callback);
	
	void syncUploadInfo(VideoInfo videoInfo, BaseUiCallback<? extends BaseInfo> baseUiCallback);
	
	void getVideoDetail(Long appId, Long vid, Boolean includePlayInfo, BaseUiCallback<? extends BaseInfo> callback);
	
	void queryPagedVideos(Long appId, Integer currentPage, Integer pageSize, Long tbUsrId, List<Integer> list, BaseUiCallback<? extends BaseInfo> callback);

    /**
     * Carries the upload metadata; every field is copied under the same name into the request map
     * by VideoServiceImpl.syncUploadInfo.
     */
    public static class VideoInfo{
        public Long appId;
        public Long ts;
        public String sgn;
        public String ftype;
        public String fname;
        public String title;
        public String coverImgUrl;
        public String desc;
        public Long groupId;
        public String tags;
        public String playLogo;
        public Long size;
    }

    /**
     * Here the payload is a plain String, unlike the other responses, which carry structured data.
     */
    public static class uploadAuthResponse extends BaseInfo {
    	public String data;
    	public String errorCode;
    	public String errorMsg;
    	public boolean suc;
		public String getData() {
			return data;
		}
    }

    public static class Data{
        public long id;
        public long status;
    }

    public static class syncUploadInfoResponse extends BaseInfo {
    	public Data data;
    	public String errorCode;
    	public String errorMsg;
    	public boolean suc;
		public Data getData() {
			return data;
		}
    }
    
    /**
     * Paging envelope; data holds the videos of the current page only.
     */
    public static class queryVideosData{
    	public int totalCount;
    	public int currentPage;
    	public int pageSize;
    	public int totalPage;
    	public List<VideoBaseDTO> data;
    }
    
    public static class queryPagedVideosResponse extends BaseInfo {
    	public queryVideosData data;
    	public String errorCode;
    	public String errorMsg;
    	public boolean suc;
		public queryVideosData getData() {
			return data;
		}
    }
    
    public static class getVideoDetailResponse extends BaseInfo {
    	public VideoBaseDTO data;
    	public String errorCode;
    	public String errorMsg;
    	public boolean suc;
		public VideoBaseDTO getData() {
			return data;
		}
    }
	
}
