/*
 * Sends three message-center requests: unread count, message list by type, and message delete.
 * Each forwards the caller's parameter map unchanged, marks the request as needing login, and
 * starts it on the calling thread. Results are routed through a BaseMtopApiRemoteCallback that
 * wraps a new instance of the declared response class together with the caller's callback.
 */
package com.taobao.ishopping.service.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.Api;
import com.taobao.ishopping.service.IWmcService;
import com.taobao.ishopping.thirdparty.agoo.model.UnReadMsgCountDTO;
import com.taobao.ishopping.thirdparty.agoo.model.UnReadMsgListDTO;

import java.util.Map;

public class WmcServiceImpl implements IWmcService {


    @Override
    public void queryUnReadMessageCount(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        // The count is decoded as UnReadMsgCountDTO; any filter such as a message type must
        // already be in params, since nothing is added here.
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_wmc_use_querymessageservice_queryunreadmessagecount.api, Api
                .mtop_wmc_use_querymessageservice_queryunreadmessagecount.version).parameterIs(params).returnClassIs(UnReadMsgCountDTO
                .class).needLogin().execute(new BaseMtopApiRemoteCallback<>(new UnReadMsgCountDTO(), baseUiCallback));
    }

    @Override
    public void queryUnReadMessageList(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_wmc_use_queryMessageService_queryMessageListByMessageTypeId.api,
                 Api.mtop_wmc_use_queryMessageService_queryMessageListByMessageTypeId.version).parameterIs(params)
                .needLogin().returnClassIs(UnReadMsgListDTO.class).execute(new BaseMtopApiRemoteCallback<>(new UnReadMsgListDTO(),
                baseUiCallback));
    }

    @Override
    public void queryDeleteMessage(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> baseUiCallback) {
        // Deletion decodes into plain BaseInfo, with no message-specific response type.
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_wmc_use_queryMessageService_deleteMessage.api, Api.mtop_wmc_use_queryMessageService_deleteMessage
                .version).parameterIs(params).needLogin().returnClassIs(BaseInfo.class).execute(new BaseMtopApiRemoteCallback<>(
                new BaseInfo(), baseUiCallback));
    }
}
