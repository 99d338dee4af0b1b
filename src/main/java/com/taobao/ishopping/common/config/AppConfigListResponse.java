/*
 * Response type for the config list call that holds an AppConfigListVO; the inherited getData
 * returns the same object that getAppConfigListData gives in typed form.
 */
package com.taobao.ishopping.common.config;

import com.taobao.ishopping.common.config.pojo.AppConfigListVO;

import mtopsdk.mtop.domain.BaseOutDo;

public class AppConfigListResponse extends BaseOutDo{

    private AppConfigListVO data;

    @Override
    public Object getData() {
        return getAppConfigListData();
    }

    public AppConfigListVO getAppConfigListData() {
        return data;
    }

    public void setData(AppConfigListVO data) {
        this.data = data;
    }
}
