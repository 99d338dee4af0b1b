package com.taobao.ishopping.service;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

/**
 * 逛服务，约定了逛发布模块，展示模块，单品详情模块暴露的能力
 *
 */
public interface GuangItemService {

    /**
     *
     * @param tNewsId
     * @param authorId
     * @param type
     */
    void like(long tNewsId, long authorId, int type, IRemoteBaseListener listener);

    /**
     *
     * @param authorId
     * @param b
     */
    void attention(long authorId, boolean b, IRemoteBaseListener listener);
}
