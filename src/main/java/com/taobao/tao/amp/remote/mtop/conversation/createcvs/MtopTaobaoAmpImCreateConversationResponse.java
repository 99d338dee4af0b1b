/*
 * Response wrapper for the create-conversation call, whose payload is a RemoteConversationData.
 * The overridden getData returns that same object, which is null until setData stores one.
 */
package com.taobao.tao.amp.remote.mtop.conversation.createcvs;

import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImCreateConversationResponse extends BaseOutDo {

    private RemoteConversationData data;

    @Override
    public Object getData() {
        return getResponseData();
    }

    public RemoteConversationData getResponseData() {
        return data;
    }

    public void setData(RemoteConversationData data) {
        this.data = data;
    }
}
