/*
 * Base for all mtop response entities; subclasses override getData to expose their typed payload.
 */
package com.taobao.guang.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 所有mtop response实体基类
 */
@SuppressWarnings("serial")
public class BaseResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }

}
