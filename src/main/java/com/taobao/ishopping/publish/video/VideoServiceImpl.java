/*
 * Implements each video operation the same way. It fills a HashMap of request parameters, hands it
 * to the JustEasy mtop builder with the API name and version taken from Api, and names the
 * response class to deserialize into. It then executes with a BaseMtopApiRemoteCallback that wraps
 * a fresh response instance and the caller's callback. The map keys are the parameter names sent
 * with the request.
 */
package com.taobao.ishopping.publish.video;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.mtop.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoServiceImpl implements IVideoService {

	@Override
	public void uploadAuth(Long appId, Long ts, String sgn, String ftype, 
			BaseUiCallback<? extends BaseInfo> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("ts", ts);
		params.put("sgn", sgn);
		params.put("ftype", ftype);
        
		// The builder steps set parameters, target API and version, and return type before execute
		// sends the request.
		JustEasy
        .getMtop()
        .parameterIs(params)
        .apiAndVersionIs(Api.mtop_taobao_svideo_uploadAuth.api,Api.mtop_taobao_svideo_uploadAuth.version)
        .returnClassIs(IVideoService.uploadAuthResponse.class)
        .execute(new BaseMtopApiRemoteCallback(
						new IVideoService.uploadAuthResponse(), callback));
	}
		
    @Override
    public void syncUploadInfo(final IVideoService.VideoInfo videoInfo, 
    		BaseUiCallback<? extends BaseInfo> baseUiCallback){
		// videoInfo is dereferenced field by field, so it must not be null; null fields are still
		// put, because HashMap accepts null values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", videoInfo.appId);
		params.put("ts", videoInfo.ts);
		params.put("sgn", videoInfo.sgn);
		params.put("ftype", videoInfo.ftype);
		params.put("fname", videoInfo.fname);
		
		params.put("title", videoInfo.title);
		params.put("coverImgUrl", videoInfo.coverImgUrl);
		// The metadata field desc is sent under the key "desc", the same as its field name.
		params.put("desc", videoInfo.desc);
		params.put("groupId", videoInfo.groupId);
		params.put("tags", videoInfo.tags);
		params.put("playLogo", videoInfo.playLogo);
		params.put("size", videoInfo.size);
		
		JustEasy
        .getMtop()
        .parameterIs(params)
        .apiAndVersionIs(Api.mtop_taobao_svideo_syncUploadInfo.api,Api.mtop_taobao_svideo_syncUploadInfo.version)
        .returnClassIs(IVideoService.syncUploadInfoResponse.class)
        .execute(new BaseMtopApiRemoteCallback(
						new IVideoService.syncUploadInfoResponse(), baseUiCallback));
    }

    @Override
    public void getVideoDetail(Long appId, Long vid, Boolean includePlayInfo, 
    		BaseUiCallback<? extends BaseInfo> callback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("vid", vid);
		// Boolean, so null is passed on as null rather than as false.
		params.put("includePlayInfo", includePlayInfo);
		JustEasy
        .getMtop()
        .parameterIs(params)
        .apiAndVersionIs(Api.mtop_taobao_svideo_getVideoDetail.api,Api.mtop_taobao_svideo_getVideoDetail.version)
        .returnClassIs(IVideoService.getVideoDetailResponse.class)
        .execute(new BaseMtopApiRemoteCallback(
						new IVideoService.getVideoDetailResponse(), callback));
    }

    @Override
    public void queryPagedVideos(Long appId, Integer currentPage, Integer pageSize, 
    		Long tbUsrId, List<Integer> list, BaseUiCallback<? extends BaseInfo> callback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		// Sent under "tbUserId", which differs from the parameter's spelling tbUsrId.
		params.put("tbUserId", tbUsrId);
		JustEasy
        .getMtop()
        .parameterIs(params)
        .apiAndVersionIs(Api.mtop_taobao_svideo_queryPagedVideos.api,Api.mtop_taobao_svideo_queryPagedVideos.version)
        .returnClassIs(IVideoService.queryPagedVideosResponse.class)
        .execute(new BaseMtopApiRemoteCallback(
						new IVideoService.queryPagedVideosResponse(), callback));

    }
}
