/*
 * Wraps six detail-page remote queries, each a single chained mtop request built by JustEasy and
 * started on the caller's thread. The caller supplies the whole parameter map, which is passed
 * through unchanged, along with a UI callback. Each method pairs the API name and version from one
 * Api entry with a response class, then hands execute a BaseMtopApiRemoteCallback holding a new
 * instance of that same class plus the caller's callback. No request here calls needLogin, and
 * nothing is kept between calls, so the methods can be called in any order.
 */
package com.taobao.ishopping.service.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.Api;
import com.taobao.ishopping.service.IDetailService;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;

import java.util.Map;

public class DetailServiceImpl implements IDetailService {
    @Override
    public void queryDetailInfo(Map<String, Object> params, BaseUiCallback<MTSourceDetailVO> baseUiCallBack) {
        // The class given to returnClassIs and the fresh object given to the callback must match;
        // changing one without the other pairs a response of one type with a holder of another.
        JustEasy.getMtop().parameterIs(params).apiAndVersionIs(Api.mtop_detail_query_detail_info.api, Api
                .mtop_detail_query_detail_info.version).returnClassIs(MTSourceDetailVO.class).execute(new
                BaseMtopApiRemoteCallback<>(new MTSourceDetailVO(), baseUiCallBack));
    }

    @Override
    public void queryItemRelate(Map params, BaseUiCallback baseUiCallBack) {
        JustEasy.getMtop().parameterIs(params).apiAndVersionIs(Api.mtop_detail_query_item_relate.api,
                Api.mtop_detail_query_item_relate.version).returnClassIs(ItemRelateVO.class).execute(new BaseMtopApiRemoteCallback<>(new
                ItemRelateVO(), baseUiCallBack));
    }

    @Override
    public void queryPictureRelate(Map params, BaseUiCallback baseUiCallBack) {
        // The builder steps are chained in a different order than above, but the request still
        // carries the same API, version, parameters and response class.
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_detail_query_picture_relate.api, Api.mtop_detail_query_picture_relate
                .version).parameterIs(params).returnClassIs(PictureRelateVO.class).execute(new BaseMtopApiRemoteCallback<>(
                new PictureRelateVO(), baseUiCallBack));
    }

    @Override
    public void queryPictureRecommend(Map params, BaseUiCallback baseUiCallBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_detail_query_picture_recommend.api, Api.mtop_detail_query_picture_recommend
                .version).returnClassIs(PictureRecommendVO.class).parameterIs(params).execute(new
                BaseMtopApiRemoteCallback<>(new PictureRecommendVO(), baseUiCallBack));
    }

    @Override
    public void queryDetailDressSame(Map params, BaseUiCallback baseUiCallBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_detail_query_dress_same.api, Api.mtop_detail_query_dress_same
                .version).parameterIs(params).returnClassIs(DressSameVO.class).execute(new BaseMtopApiRemoteCallback<>(new
                DressSameVO(), baseUiCallBack));
    }

    @Override
    public void queryGroupRecommend(Map params, BaseUiCallback baseUiCallBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_detail_query_group_recommend.api, Api.mtop_detail_query_group_recommend
                .version).parameterIs(params).returnClassIs(GroupRecommendVO.class).execute(new
                BaseMtopApiRemoteCallback<GroupRecommendVO>(new GroupRecommendVO(), baseUiCallBack));
    }

}
