/*
 * Declares the detail page's remote data operations. Each takes a parameter map and a typed UI
 * callback and returns nothing, so results reach the caller only through that callback.
 */
package com.taobao.ishopping.detail.service;

import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.model.AttentionResult;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.GroupRecommendVO;
import com.taobao.ishopping.detail.model.ItemRelateVO;
import com.taobao.ishopping.detail.model.PictureRelateVO;
import com.taobao.ishopping.detail.model.SnsCommentVO;

import java.util.Map;

/**
 * Description : 详情页数据服务
 *
 */
public interface IDetailService {

    /**
     * Results arrive as a DetailVO through the callback.
     */
    public void queryDetailInfo(Map<String, Object> params, BaseUiCallback<DetailVO> baseUiCallBack);
    
    public void queryCommnetList(Map<String, Object> params, BaseUiCallback<SnsCommentVO> baseUiCallBack);

    /**
     * Unlike the query methods, the implementation marks this request as needing a logged-in user.
     */
    public void attention(Map<String, Object> params, BaseUiCallback<AttentionResult> baseUiCallBack);

    public void queryGroupRecommend(Map<String, Object> params, BaseUiCallback<GroupRecommendVO> baseUiCallBack);
    
    public void queryItemRelate(Map<String, Object> params, BaseUiCallback<ItemRelateVO> baseUiCallBack);
    
    /**
     * Results arrive as a PictureRelateVO.
     */
    public void queryPictureRelate(Map<String, Object> params, BaseUiCallback<PictureRelateVO> baseUiCallBack);

}
