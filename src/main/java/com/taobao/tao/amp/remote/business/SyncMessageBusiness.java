/*
 * Builds MTOP sync requests that fetch messages from a given sync id. asyncAmpIMMessageSync
 * delivers the result to a caller-supplied listener. syncAmpIMMessageSync blocks and returns the
 * MtopResponse directly. Both fill the request by the same rules, so a change to one should be
 * mirrored in the other.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncRequest;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import mtopsdk.mtop.domain.MtopResponse;

public class SyncMessageBusiness
{

    private String                                        TAG               = "amp_sdk:SyncMessageBusiness";

    /**
     * 异步方法,同步消息
     * bizCode
     *             ：业务code
     * uid
     *             ：用户id
     * syncId
     *             ：同步id
     * status
     *             :状态 idle inc
     * listener
     *            :同步回调
     */
    public void asyncAmpIMMessageSync(long bizCode, long uid, long syncId, final String direction, String status, int Type,boolean showLoginUI, IRemoteBaseListener listener)
    {
        AmpLog.Logd(TAG, "showLoginUI= ", showLoginUI);
        MtopTaobaoAmpImSyncRequest request = new MtopTaobaoAmpImSyncRequest();
        request.setSyncId(syncId);
        request.setUid(uid);
        request.setBizId(bizCode);
        // Status is sent only when non-empty; otherwise the request keeps its own default.
        if (!TextUtils.isEmpty(status)) {
            request.setStatus(status);
        }
        if (!TextUtils.isEmpty(direction)) {
            // Direction is dropped when syncId is 0, so a sync starting from zero never sends one
            // even if given.
            if(syncId!=0)
                request.setDirection(direction);
        }
        // 2: 群聊, 1: 单聊
        if(Type==2){
            // Any Type other than 1 or 2 leaves the message type unset.
            request.setMessageType(MessageType.group.code());
        }else if(Type==1){
            request.setMessageType(MessageType.user.code());
        }
        RemoteBusiness business = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
        // The request itself is the context, so listener callbacks receive it back as their ret
        // argument.
        business.reqContext(request).setBizId(Constants.WX_BIZ_ID);
        business.showLoginUI(showLoginUI).registeListener(listener);
        business.startRequest(MtopTaobaoAmpImSyncResponse.class);
    }

    /**
     * 同步方法,同步消息
     * bizCode
     *             ：业务code
     * uid
     *             ：用户id
     * syncId
     *             ：同步id
     * status
     *             :状态 idle inc
     */
    public MtopResponse syncAmpIMMessageSync(long bizCode, long uid, long syncId, final String direction, String status, int Type, boolean showLoginUI)
    {
        AmpLog.Logd(TAG, "syncAmpIMMessageSync showLoginUI= ", showLoginUI);
        MtopTaobaoAmpImSyncRequest request = new MtopTaobaoAmpImSyncRequest();
        request.setSyncId(syncId);
        request.setUid(uid);
        request.setBizId(bizCode);
        // Same status, direction and Type rules as the asynchronous variant above.
        if (!TextUtils.isEmpty(status)) {
            request.setStatus(status);
        }
        if (!TextUtils.isEmpty(direction)) {
            if(syncId!=0)
                request.setDirection(direction);
        }
        // 2: 群聊, 1: 单聊
        if(Type==2){
            request.setMessageType(MessageType.group.code());
        }else if(Type==1){
            request.setMessageType(MessageType.user.code());
        }
        RemoteBusiness business = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
        business.reqContext(request).setBizId(Constants.WX_BIZ_ID);
        // syncRequest blocks until the response arrives, so this must run off the main thread. The
        // raw MtopResponse is returned unchecked for the caller to inspect.
        MtopResponse mtopResponse = business.showLoginUI(showLoginUI).syncRequest();
        return mtopResponse;
    }
}
