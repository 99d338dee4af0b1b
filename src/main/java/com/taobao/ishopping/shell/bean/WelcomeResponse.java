/*
 * Mtop response object whose getData override narrows the return type to WelcomePage and returns
 * whatever was set.
 */
package com.taobao.ishopping.shell.bean;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 *
 *指定自定义数据bean
 *
 */
public class WelcomeResponse extends BaseOutDo {

    private WelcomePage data;

    @Override
    public WelcomePage getData() {
        return data;
    }

	public void setData(WelcomePage data) {
		this.data = data;
	}

}
