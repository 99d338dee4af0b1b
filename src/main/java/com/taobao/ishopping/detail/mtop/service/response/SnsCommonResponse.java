/*
 * Wraps an mtop reply carrying an SnsCommentVO, which holds its own code, msg and result; getData
 * returns it through getSnsCommentVO.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.SnsCommentVO;

import mtopsdk.mtop.domain.BaseOutDo;

public class SnsCommonResponse extends BaseOutDo{

    private SnsCommentVO data;


    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getSnsCommentVO();
    }

    public SnsCommentVO getSnsCommentVO() {
        return data;
    }

    public void setData(SnsCommentVO data) {
        this.data = data;
    }

}
