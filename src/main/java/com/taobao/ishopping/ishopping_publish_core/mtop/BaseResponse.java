/*
 * Response type whose getData always returns null.
 */
package com.taobao.ishopping.ishopping_publish_core.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class BaseResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }

}
