/*
 * Implements each detail-page operation as one remote call built with the JustEasy mtop builder. A
 * call sets the caller's parameter map, the API name and version taken from the matching Api
 * constant, and the class the response is read into. It then passes execute a
 * BaseMtopApiRemoteCallback, which pairs a new empty result object with the caller's UI callback.
 * The class has no fields, so its methods share no state and need no set call order.
 */
package com.taobao.ishopping.detail.service.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.model.AttentionResult;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.GroupRecommendVO;
import com.taobao.ishopping.detail.model.ItemRelateVO;
import com.taobao.ishopping.detail.model.PictureRelateVO;
import com.taobao.ishopping.detail.model.SnsCommentVO;
import com.taobao.ishopping.detail.service.IDetailService;
import com.taobao.ishopping.service.Api;

import java.util.Map;

public class DetailServiceImpl implements IDetailService {
    @Override
    public void queryDetailInfo(Map<String, Object> params, BaseUiCallback<DetailVO> baseUiCallBack) {
        // The returnClassIs type and the new seed object given to the callback are both DetailVO;
        // a change to one must be matched in the other.
        JustEasy.getMtop().parameterIs(params).apiAndVersionIs(Api.mtop_detail_query_detail_main_info.api, Api.mtop_detail_query_detail_main_info.version).returnClassIs(DetailVO.class).
                execute(new BaseMtopApiRemoteCallback(new DetailVO(), baseUiCallBack));
    }

    @Override
    public void queryCommnetList(Map<String, Object> params, BaseUiCallback<SnsCommentVO> baseUiCallBack) {
        // Same builder chain as queryDetailInfo, but with the comment-list API; the result type is
        // SnsCommentVO.
        JustEasy.getMtop()
                .parameterIs(params)
                .apiAndVersionIs(Api.mtop_snswidget_comment_getCommentList.api,
                        Api.mtop_snswidget_comment_getCommentList.version).returnClassIs(SnsCommentVO.class)
                .execute(new BaseMtopApiRemoteCallback(new SnsCommentVO(), baseUiCallBack));

    }

    @Override
    public void attention(Map<String, Object> params, BaseUiCallback<AttentionResult> baseUiCallBack) {
        // The needLogin step is the only one that differs from the query methods, and it appears
        // in this chain alone.
        JustEasy.getMtop()
                .parameterIs(params)
                .apiAndVersionIs(Api.mtop_detail_group_focus.api, Api.mtop_detail_group_focus.version)
                .returnClassIs(AttentionResult.class)
                .needLogin()
                .execute(new BaseMtopApiRemoteCallback(new AttentionResult(), baseUiCallBack));
    }

    @Override
    public void queryGroupRecommend(Map<String, Object> params, BaseUiCallback<GroupRecommendVO> baseUiCallBack) {
        // Fetches the group recommendation; the result is read into a GroupRecommendVO.
        JustEasy.getMtop()
                .parameterIs(params)
                .apiAndVersionIs(Api.mtop_detail_query_group_recommend.api,
                        Api.mtop_detail_query_group_recommend.version).returnClassIs(GroupRecommendVO.class)
                .execute(new BaseMtopApiRemoteCallback(new GroupRecommendVO(), baseUiCallBack));
    }

	@Override
	public void queryItemRelate(Map<String, Object> params,
			BaseUiCallback<ItemRelateVO> baseUiCallBack) {
        // Fetches related items; the result is read into an ItemRelateVO, and the seed object uses
        // the same type.
        JustEasy.getMtop()
                .parameterIs(params)
                .apiAndVersionIs(Api.mtop_detail_query_item_relate.api,
                        Api.mtop_detail_query_item_relate.version).returnClassIs(ItemRelateVO.class)
                .execute(new BaseMtopApiRemoteCallback(new ItemRelateVO(), baseUiCallBack));
	}

	@Override
	public void queryPictureRelate(Map parameter, BaseUiCallback baseUiCallBack) {
		// Here the API and version are set before the parameters, while the other methods set the
		// parameters first; the result type is PictureRelateVO.
		JustEasy.getMtop()
				.apiAndVersionIs(Api.mtop_detail_query_picture_relate.api, Api.mtop_detail_query_picture_relate.version)
				.parameterIs(parameter)
				.returnClassIs(PictureRelateVO.class)
				.execute(new BaseMtopApiRemoteCallback<>(new PictureRelateVO(), baseUiCallBack));
	}

}
