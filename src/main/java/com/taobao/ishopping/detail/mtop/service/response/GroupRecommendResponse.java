/*
 * Wraps an mtop reply carrying a GroupRecommendVO; setData stores it, and getData returns it
 * through getGroupRecommendVO.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.GroupRecommendVO;

import mtopsdk.mtop.domain.BaseOutDo;

public class GroupRecommendResponse extends BaseOutDo {

    private GroupRecommendVO data;
    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        // Returns null until setData has run.
        return getGroupRecommendVO();
    }

    public GroupRecommendVO getGroupRecommendVO() {
        return data;
    }

    public void setData(GroupRecommendVO data) {
        this.data = data;
    }
}
