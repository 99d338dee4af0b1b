/*
 * Turns like and follow requests into JSON parameter objects and forwards them to a detail service
 * obtained through DataManagerProxy; results come back only through the caller's remote listener.
 */
package com.taobao.ishopping.detail.service;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.detail.mtop.service.IDetailService;
import com.taobao.ishopping.detail.mtop.service.impl.DetailServiceImpl;
import com.taobao.ishopping.service.GuangItemService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class GuangItemServiceImpl implements GuangItemService {
    private IDetailService detailService;

    public GuangItemServiceImpl() {
        detailService = DataManagerProxy.createProxy(IDetailService.class,
                DetailServiceImpl.class);
    }

    @Override
    public void like(long sid, long uid, int type, IRemoteBaseListener listener) {
        JSONObject param = new JSONObject();
        // The detail service receives the keys sourceId, userId and isLike, and type is passed
        // unchanged under isLike.
        param.put("sourceId", sid);
        param.put("userId", uid);
        param.put("isLike", type);
        detailService.like(param, listener);
    }

    @Override
    public void attention(long groupId, boolean add, IRemoteBaseListener listener) {
        JSONObject param = new JSONObject();
        // A single group id is sent under the plural key groupIds, and focus carries the add flag
        // as given.
        param.put("groupIds", groupId);
        param.put("focus", add);
        detailService.attention(param, listener);
    }
}
