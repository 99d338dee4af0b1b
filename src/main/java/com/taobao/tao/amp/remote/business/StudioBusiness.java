/*
 * Groups remote calls for studio group members and studio messages over two transports.
 * addStudioUser, deleteStudioUser and getStudioUserInfoListByIndex check their input, build MTOP
 * requests and leave every outcome to the caller's listener. addCount and getMessageList encode an
 * RPCData from RpcDataFactory to bytes and push it through ACCSManager to a receiver id.
 * getMessageList first passes a synchronized static gate on rpcRequestInfoMap, which allows five
 * tracked requests and evicts entries older than the timeout. handleRpcRequestInfoAfter frees a
 * slot; within this class it is called only when encoding fails, so a sent request holds its slot
 * until released by id or evicted.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.accs.ACCSManager;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupAddStudioUserRequest;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupAddStudioUserResponse;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupDeleteStudioUserRequest;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupDeleteStudioUserResponse;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupGetStudioGroupUserInfoListRequest;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse;
import com.taobao.tao.amp.remote.rpc.RpcDataFactory;
import com.taobao.tao.amp.remote.rpc.RpcRequestInfo;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;
import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeDefaultServiceImpl;
import com.taobao.wireless.amp.im.api.util.AMPProtocoServicelUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StudioBusiness {
    private static final String     TAG            = "amp_sdk:StudioBusiness";

    public static final String METHOD_NAME_ADDCOUNT="addCount";
    public static final String METHOD_NAME_GETMESSAGELIST="getMessageList";

    /**
     * A null contact only logs and returns, so the listener is never called in that case.
     */
    public void addStudioUser(ContactInGroup contactInGroup, IRemoteBaseListener listener) {
        AmpLog.Logd(TAG, "addStudioUser contactInGroup= ", (contactInGroup==null?"null":contactInGroup.toString()));
        if(contactInGroup==null){
            AmpLog.Loge(TAG, "contactInGroup is null");
            return;
        }
        MtopTaobaoAmpImGroupAddStudioUserRequest request = new MtopTaobaoAmpImGroupAddStudioUserRequest();
        GroupUserInfo groupUserInfo=new GroupUserInfo();
        groupUserInfo.setCcode(contactInGroup.getCcode());
        groupUserInfo.setGroupUserName(contactInGroup.getGroupUserName());
        groupUserInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
        groupUserInfo.setIdentity(contactInGroup.getIdentity());
        groupUserInfo.setUserId(contactInGroup.getUserId());
        groupUserInfo.setNick(contactInGroup.getNick());
        groupUserInfo.setHeadUrl(contactInGroup.getHeadUrl());
        // Only the seven fields copied above reach the server, flattened into a map by
        // MapUtil.beanToMap.
        request.setGroupUserInfo(com.taobao.wireless.amp.im.api.util.MapUtil.beanToMap(groupUserInfo));
        // No local handling: success and errors go straight to the caller's listener.
        RemoteBusiness business=RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        business.setBizId_2(Constants.WX_BIZ_ID);
        business.startRequest(MtopTaobaoAmpImGroupAddStudioUserResponse.class);
    }

    public void deleteStudioUser(long groupUserId, String ccode, IRemoteBaseListener listener) {
        AmpLog.Logd(TAG, "deleteStudioUser groupUserId=", groupUserId, " | ccode=", ccode);
        // groupUserId must be positive and ccode non-empty. Failing either check only logs and
        // returns, and the listener is never called.
        if (groupUserId<=0) {
            AmpLog.Loge(TAG, "groupUserId is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupDeleteStudioUserRequest request = new MtopTaobaoAmpImGroupDeleteStudioUserRequest();
        request.setCcode(ccode);
        request.setGroupUserId(groupUserId);
        RemoteBusiness business=RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        business.setBizId_2(Constants.WX_BIZ_ID);
        business.startRequest(MtopTaobaoAmpImGroupDeleteStudioUserResponse.class);
    }

    /**
     * Fire-and-forget: true only means the encoded bytes were handed to ACCSManager.sendData, and
     * no reply is awaited. Unlike getMessageList, this path does not pass the rate gate.
     */
    public boolean addCount(String ccode, long count,long receiverId) {
        boolean success=false;
        RPCData rpcData = RpcDataFactory.getAddCountRpcData(ccode, count);
        // RpcDataFactory yields null for inputs it rejects, and the method then returns false.
        if (rpcData == null) {
            AmpLog.Loge(TAG, "ccode or count is empty");
        } else {
            String data_id = RpcDataFactory.generateDataId();
            AmpLog.Logd(TAG, "addCount ccode=", ccode, " count=", count, " dataId=", data_id);
            Result<byte[]> bytesResult = AMPProtocoServicelUtil.toBytes(rpcData, AMPProtocolEnvelopeDefaultServiceImpl
                    .getInstance());
            if (bytesResult.isSuccess()) {
                // The receiver id is sent as a string target with service name "im". The generated
                // data id tags the payload.
                ACCSManager.sendData(AmpManager.getParamsProvider().getContext(), String.valueOf(receiverId), "im", bytesResult
                        .getValue(), data_id);
                success=true;
            } else {
                AmpLog.Logd(TAG, "addCount AMPProtocoServicelUtil.toBytes failed");
            }
        }
        return success;
    }

    public void getStudioUserInfoListByIndex(String ccode, int index, int size, IRemoteBaseListener listener) {
        AmpLog.Logd(TAG, "getStudioUserInfoListByIndex ccode=", ccode, " | index=", index, " | size=", size);
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }
        // index 0 is valid while size must be at least 1. For example, index 0 with size 20 is
        // sent, but size 0 is rejected without calling the listener.
        if (index<0) {
            AmpLog.Loge(TAG, "index is null");
            return;
        }
        if (size<=0) {
            AmpLog.Loge(TAG, "size is null");
            return;
        }
        MtopTaobaoAmpImGroupGetStudioGroupUserInfoListRequest request = new MtopTaobaoAmpImGroupGetStudioGroupUserInfoListRequest();
        request.setCcode(ccode);
        request.setIndex(index);
        request.setSize(size);
        RemoteBusiness business=RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        business.setBizId_2(Constants.WX_BIZ_ID);
        business.startRequest(MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse.class);
    }

    /**
     * Returns nothing, so a request dropped by the rate gate or failed encoding is visible only in
     * the log.
     */
    public void getMessageList(String ccode, long msgId,long receiverId) {
        RPCData rpcData = RpcDataFactory.getMessageListRpcData(ccode, msgId);
        if (rpcData == null) {
            AmpLog.Loge(TAG, "ccode or msgId is empty");
        } else {
            String data_id = RpcDataFactory.generateDataId();
            // A slot is reserved before encoding. With five live entries this returns false and
            // nothing is sent.
            boolean success=handleRpcRequestInfoBefore(data_id);
            AmpLog.Logd(TAG, "getMessageList ccode=", ccode, " msgId=", msgId," dataId=", data_id," isContinue=" + success);
            if(success) {
                Result<byte[]> bytesResult = AMPProtocoServicelUtil.toBytes(rpcData, AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
                if (bytesResult.isSuccess()) {
                    // The map entry is kept after sending, so this request counts against the gate
                    // until released with its data id or timed out.
                    ACCSManager.sendRequest(AmpManager.getParamsProvider().getContext(), String.valueOf(receiverId), "im", bytesResult.getValue(), data_id);
                } else {
                    // Nothing was sent, so the slot is freed at once; otherwise it would block
                    // capacity until the timeout passed.
                    handleRpcRequestInfoAfter(data_id);
                    AmpLog.Logd(TAG, "getMessageList AMPProtocoServicelUtil.toBytes failed");
                }
            }
        }
    }

    /*=========Rpc返回请求的限定处理===========*/
    private static final int                                  RPC_REQUEST_TIMEOUT_TIMESTAMP         = 10 * 1000;
    /**
     * Up to 5 tracked requests. The timeout is compared against differences of AmpTimeStampManager
     * timestamps.
     */
    private static final int                                  RPC_REQUESTINFO_MAP_MAX_SIZE          = 5;
    /**
     * HashMap is not thread-safe. Accesses in this class go through the two synchronized static
     * methods, which lock on StudioBusiness.class; direct use elsewhere bypasses that lock.
     */
    public static Map<String, RpcRequestInfo> rpcRequestInfoMap=new HashMap<String,RpcRequestInfo>();



    /**
     * Rpc请求限制：根据RpcRequestInfo进行同时连续发5个请求后限制后续请求，超时清除机制
     */
    synchronized public static boolean handleRpcRequestInfoBefore(String dataId){
        // A null or empty dataId returns false without touching the map.
        boolean success=false;
        if(!TextUtils.isEmpty(dataId)) {
            //1、判断超时，将超时的从map中删掉
            long currentTimestamp = AmpTimeStampManager.instance().getCurrentTimeStamp();
            // Eviction runs only when the map is full. Example: five entries started at 0, 1000,
            // 2000, 3000 and 4000, checked at 12000. The first two are over 10000 old and removed
            // (12000 and 11000), the one at 2000 is exactly 10000 and stays, and size 3 leaves
            // room.
            if (rpcRequestInfoMap.size() >= RPC_REQUESTINFO_MAP_MAX_SIZE) {
                Iterator<Map.Entry<String, RpcRequestInfo>> it = rpcRequestInfoMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, RpcRequestInfo> entry = it.next();
                    if (entry != null) {
                        RpcRequestInfo rInfo = entry.getValue();
                        if (currentTimestamp - rInfo.startTimestamp > RPC_REQUEST_TIMEOUT_TIMESTAMP) {
                            // Removal goes through the iterator so the entry-set walk does not
                            // throw ConcurrentModificationException.
                            it.remove();
                            AmpLog.Logd(TAG, "handleRpcRequestInfoBefore remove timeout rpc request from map, dataId=" + dataId);
                        }
                    }
                }
            }
            //2、将rpc请求信息入队
            if (rpcRequestInfoMap.size() < RPC_REQUESTINFO_MAP_MAX_SIZE) {
                RpcRequestInfo rInfo=new RpcRequestInfo();
                rInfo.dataId=dataId;
                rInfo.startTimestamp=currentTimestamp;
                rpcRequestInfoMap.put(dataId, rInfo);
                AmpLog.Logd(TAG, "handleRpcRequestInfoBefore add new rpc request to map, dataId=" + dataId);
                success=true;
            }
        }
        return success;
    }

    /**
     * Rpc返回后删除限定的key
     */
    synchronized public static boolean handleRpcRequestInfoAfter(String dataId){
        // Returns false when dataId is not tracked, for example already evicted or never admitted.
        // Repeated calls are harmless.
        boolean success=true;
        if(rpcRequestInfoMap.containsKey(dataId)){
            AmpLog.Logd(TAG, "handleRpcRequestInfoAfter find dataId in map");
            rpcRequestInfoMap.remove(dataId);
        }else{
            AmpLog.Logd(TAG, "handleRpcRequestInfoAfter not find dataId in map");
            success=false;
        }
        return success;
    }
}
